/*
 * Keeps decoded image Drawables in a process-wide table keyed by path, backed by a disk cache in
 * the project cache folder and by HTTP downloads. A URL miss becomes a Pack on a queue that one
 * background thread drains: it decodes the disk copy if present, otherwise downloads it to that
 * file first. Each decoded image is stored in the table and its listener is posted to the main
 * thread. Asset and File requests are decoded at once on the calling thread and reuse the same
 * table, so their keys share one namespace with URLs.
 */
package com.elrotix.android.views;

import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.elrotix.android.utils.HttpUtil;
import com.elrotix.android.utils.KLog;
import com.elrotix.android.utils.SDCard;
import com.elrotix.util.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 图片缓存器。
 * 
 */
public class ImageCache {
    /**
     * Synchronized because the worker thread and callers both use it. No method here removes
     * entries, so it grows with each distinct path; 100 is only the starting capacity.
     */
    private final static Hashtable<String, Drawable> HASHTABLE = new Hashtable<String, Drawable>(100);
    /**
     * Synchronized Vector shared between the callers that add packs and the worker that removes
     * them.
     */
    static final Vector<Pack> queue = new Vector<Pack>();
    /**
     * At most one worker is started per call to load(); a finished thread is replaced on the next
     * request.
     */
    private static Thread thread;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * A cache hit calls the listener on the calling thread; a miss queues the request and calls
     * back later on the main thread.
     */
    public final static void loadImage(View view, String file, ImageCacheListener imageCacheListener) {
        // A null path is ignored and the listener is never called.
        if (file == null) {
            return;
        }
        Drawable drawable = HASHTABLE.get(file);
        if (drawable != null) {
            imageCacheListener.onLoad(view, file, drawable);
        } else {
            Pack pack = new Pack();
            pack.view = view;
            pack.path = file;
            pack.imageCacheListener = imageCacheListener;
            // Requests are not merged, so the same path asked twice queues two packs.
            queue.add(pack);
            load();
        }
    }

    public final static void loadAssetsImage(View view, String file, ImageCacheListener imageCacheListener) {
        if (file == null) {
            return;
        }
        Drawable drawable = HASHTABLE.get(file);
        if (drawable != null) {
            imageCacheListener.onLoad(view, file, drawable);
        } else {
            // Decoding runs on the calling thread; a missing asset is only printed and the
            // listener is not called.
            AssetManager assetManager = view.getContext().getResources().getAssets();
            try {
                InputStream inputStream = assetManager.open(file);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(inputStream);
                HASHTABLE.put(file, bitmapDrawable);
                imageCacheListener.onLoad(view, file, bitmapDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public final static void loadImage(View view, File file, ImageCacheListener imageCacheListener) {
        if (file == null) {
            return;
        }
        // Files are keyed by absolute path, so getCache(File) finds what this stores.
        Drawable drawable = HASHTABLE.get(file.getAbsolutePath());
        if (drawable != null) {
            imageCacheListener.onLoad(view, file.getAbsolutePath(), drawable);
        } else {
            try {
                // A file that does not exist is skipped without calling the listener.
                if(file.exists()){
                    FileInputStream input = new FileInputStream(file);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(input);
                    input.close();
                    HASHTABLE.put(file.getAbsolutePath(), bitmapDrawable);
                    imageCacheListener.onLoad(view, file.getAbsolutePath(), bitmapDrawable);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static final Drawable getCache(String file){
        if(file != null){
            return HASHTABLE.get(file);
        }else{
            return null;
        }
    }
    public static final Drawable getCache(File file){
        if(file != null){
            return HASHTABLE.get(file.getAbsolutePath());
        }else{
            return null;
        }
    }
    
    

    public static final void load() {
        // A live worker will take the new pack from the queue, so a second thread is not started.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread() {
                @Override
                public void run() { 
                    while (queue.size() > 0) {
                        try {
                            // Taking index 0 serves requests in the order they were queued.
                            final Pack pack = queue.remove(0);
                            // The disk cache is keyed by the whole URL, encoded as one file name.
                            final File sdFile = new File(SDCard.getProjectCacheFolder(), Uri.encode(pack.path));
                            if (sdFile.exists()) {
                                loadFile(pack, sdFile);
                            } else {
                                HttpUtil.OnResultListener.Adapter onResultListener = new HttpUtil.OnResultListener.Adapter() {
                                    @Override
                                    public void onResult(InputStream inputStream) {
                                        try {
                                            sdFile.createNewFile(); 
                                            FileUtil.copy(inputStream, new FileOutputStream(sdFile)); 
                                            KLog.w(ImageCache.class,"saveImage",sdFile.getAbsolutePath());
                                            loadFile(pack, sdFile);
                                        } catch (Exception e) {
                                            // A part of a file is not kept, so the next load asks again.
                                            sdFile.delete();
                                        }
                                    }
                                };
                                // The listener writes the response into sdFile and then decodes it
                                // via loadFile.
                                HttpUtil.doGet(pack.path, onResultListener);
                                // Pauses 10 ms after each download request before taking the next
                                // pack.
                                Thread.sleep(10);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            };
            thread.start();
        }
    }

    final static void loadFile(final Pack pack, final File sdFile) {
        try {
            FileInputStream input = new FileInputStream(sdFile);
            final BitmapDrawable bitmapDrawable = new  BitmapDrawable(input);
            input.close();
            // Stored under the request path, not the disk file, so a later lookup by the same URL
            // hits memory.
            HASHTABLE.put(pack.path, bitmapDrawable);
            // The listener touches the view, so it runs on the main thread.
            MAIN.post(new Runnable() {
                public void run() {
                    pack.imageCacheListener.onLoad(pack.view, pack.path, bitmapDrawable);
                }
            });
        } catch (Exception e) {
        }
    }

    public interface ImageCacheListener {
        void onLoad(View view, String file, Drawable drawable);

        class Adapter implements ImageCacheListener {
            @Override
            public void onLoad(View view, String file, Drawable drawable) {
            	 // The default listener sets the image as the view background rather than its
            	 // content.
            	 view.setBackground(drawable);
            }
        }
    }

    /**
     * One queued request: the view to update, the path to load and the listener to call.
     */
    static class Pack {
        private View view;
        String path;
        private ImageCacheListener imageCacheListener;

        private Pack() {
        }
    }
}
