package elrotix.gdx.scene.util;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Texture file handle for DecryptTextureLoader: internal files are read from the Android assets,
 * others as plain files. Files are read as they are; no decryption is done here.
 */
public class DecryptFileHandle extends FileHandle {

	private final AssetManager assets;

	public DecryptFileHandle(AssetManager assets, String fileName, Files.FileType type) {
		// Backslashes become slashes so that asset paths match, e.g. "maps\a.png" becomes
		// "maps/a.png".
		super(fileName.replace('\\', '/'), type);
		this.assets = assets;
	}

	/**
	 * Accepted for the loaders that set it; it has no effect on reading.
	 */
	public static void setDecryptCode(String decryptCode) {
	}

	@Override
	public InputStream read() {
		// Internal files come from the AssetManager given here; a missing asset surfaces as
		// GdxRuntimeException.
		if (type == Files.FileType.Internal) {
			try {
				return assets.open(file.getPath());
			} catch (IOException e) {
				throw new GdxRuntimeException("Error reading file: " + file + " (" + type + ")", e);
			}
		}
		// Classpath, external and other types read as FileHandle reads them.
		return super.read();
	}
}
