/*
 * Stores byte content in files by string key through pluggable FileProvider instances, looked up
 * per object key with a fallback default. SDCardFileProvider keeps each key as a file under the SD
 * card root or under the folder SDCard.getFolder gives for its cacheRoot. It reports failures only
 * by printing the stack trace, so callers see no exception. prepare registers a provider for a
 * key, setDefault replaces the fallback, and get returns the registered provider or the current
 * default.
 */
package com.elrotix.android.utils;

import com.elrotix.util.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 缓存
 *
 */
public class CacheUtil {

    /**
     * Storage keyed by name, which can save content from bytes or from a stream, load it into a
     * caller's stream or as a new stream, and delete it.
     */
    public static interface FileProvider {
        void saveFile(String key, byte[] bytes);

        void saveFile(String key, InputStream inputStream);

        void loadFile(String key, OutputStream outputStream);

        InputStream loadFile(String key);

        public void delete(String key);
    }

    public static class SDCardFileProvider implements FileProvider {

        /**
         * A null value selects the SD card root itself; otherwise files go under the folder
         * SDCard.getFolder returns for this name.
         */
        private String cacheRoot;

        public SDCardFileProvider() {
        }

        public SDCardFileProvider(String cacheRoot) {
            this.cacheRoot = cacheRoot;
        }

        @Override
        public void saveFile(String key, byte[] bytes) {
            try {
                File cFile = getFile(key);
                // createNewFile leaves an existing file in place and FileOutputStream then
                // truncates it, so saving a key overwrites its earlier content.
                cFile.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(cFile);
                outputStream.write(bytes);
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void saveFile(String key, InputStream inputStream) {
            try {
                File cFile = getFile(key);
                cFile.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(cFile);
                // The source stream is not closed here; it stays with the caller.
                FileUtil.copy(inputStream, outputStream);
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadFile(String key, OutputStream outputStream) {
            // A missing file writes nothing. The input stream opened here is closed, and the
            // caller's stream stays open.
            try {
                File cFile = getFile(key);
                if (cFile.exists()) {
                    FileInputStream inputStream = new FileInputStream(cFile);
                    FileUtil.copy(inputStream, outputStream);
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public InputStream loadFile(String key) {
            try {
                File cFile = getFile(key);
                if (cFile.exists()) {
                    // The caller must close the returned stream; a missing file or an error gives
                    // null.
                    return new FileInputStream(cFile);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void delete(String key) {
            try {
                // Deleting a missing key does nothing, since File.delete returns false rather than
                // throwing.
                getFile(key).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private final File getFile(String key) throws Exception {
            File f;
            if (cacheRoot != null) {
                f = SDCard.getFolder(cacheRoot);
            } else {
                f = SDCard.getSDCardRoot();
            }
            // The folder is resolved again on every access.
            return new File(f, key);
        }
    }

    /**
     * Providers by caller-chosen key; a later prepare with an equal key replaces the earlier
     * provider.
     */
    private static final HashMap<Object, FileProvider> HASH_MAP = new HashMap<Object, FileProvider>();
    /**
     * Fallback for keys with no registered provider; it writes under the SD card root.
     */
    private static FileProvider defaultProvider = new SDCardFileProvider();

    public final static void setDefault(FileProvider provider) {
        defaultProvider = provider;
    }

    public final static void prepare(Object key, FileProvider provider) {
        HASH_MAP.put(key, provider);
    }

    public final static FileProvider get(Object key) {
        FileProvider provider = HASH_MAP.get(key);
        // A null key also works, since HashMap accepts a null key.
        return provider != null ? provider : getDefault();
    }

    public final static FileProvider getDefault() {
        return defaultProvider;
    }
}
