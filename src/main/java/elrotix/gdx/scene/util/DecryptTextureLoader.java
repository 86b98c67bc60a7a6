/*
 * Loads textures through a resolver that turns each file name into a DecryptFileHandle over
 * Android assets with the given file type. Each constructor passes its code to DecryptFileHandle's
 * static setter, so the code is not held per loader. loadAsync resolves the name again instead of
 * using the handle the asset manager passed in, so every texture is read through this loader's own
 * resolver.
 */
package elrotix.gdx.scene.util;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;

import elrotix.gdx.scene.model.KGDXAndroidApplication;

/**
 * 解密提供者
 */
public class DecryptTextureLoader extends TextureLoader {

    public DecryptTextureLoader(String decryptCode) {
        this(decryptCode, Files.FileType.Internal);
    }

    public DecryptTextureLoader(final String decryptCode,
                                final Files.FileType fileType) {
        super(new FileHandleResolver() {

            @Override
            public FileHandle resolve(String fileName) {
                // The application's asset manager is looked up on each resolve, so the application
                // instance must exist by then.
                return new DecryptFileHandle(KGDXAndroidApplication
                        .getInstance().getAssets(), fileName, fileType);
            }
        });
        setDecryptCode(decryptCode);
    }

    public DecryptTextureLoader(final AssetManager assets, String decryptCode,
                                final Files.FileType fileType) {
        super(new FileHandleResolver() {

            @Override
            public FileHandle resolve(String fileName) {
                // Uses the Android asset manager given to this constructor.
                return new DecryptFileHandle(assets, fileName, fileType);
            }
        });
        setDecryptCode(decryptCode);
    }

    /**
     * 修改为一个解码
     */
    public static void setDecryptCode(String decryptCode) {
        DecryptFileHandle.setDecryptCode(decryptCode);
    }

    @Override
    public void loadAsync(com.badlogic.gdx.assets.AssetManager manager, String fileName,
                          FileHandle file, TextureParameter parameter) {
        // The file argument is replaced by a fresh resolve of fileName.
        super.loadAsync(manager, fileName, resolve(fileName), parameter);
    }
}
