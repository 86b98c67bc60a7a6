/*
 * Loads, caches and unloads textures and texture atlases through one static AssetManager, with
 * optional hooks. When a TextureCreator is set, it takes over creating, reloading and unloading;
 * otherwise the prepare methods queue files without waiting, and the get methods queue if needed,
 * block on finishLoading and return the asset. The atlas methods rewrite a ".a.png" path to
 * ".atlas", while prepare and load treat only names ending in ".atlas" as atlases. Two listeners,
 * a fixed one and a temporary one, are told when files are queued, when getTexture or reload runs,
 * and when a loaded file is unloaded. Protected names are skipped by release but not by unload.
 */
package elrotix.gdx.scene.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.elrotix.android.utils.KLog;
import com.elrotix.util.tagx.TagX;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import elrotix.gdx.scene.model.KRect;
import elrotix.gdx.scene.model.views.KImage;
import elrotix.gdx.scene.model.views.KScene;
import elrotix.gdx.scene.model.views.KSprite;
import elrotix.gdx.scene.model.views.KTexture;
import elrotix.gdx.scene.model.views.KViewGroup;

/**
 * 图片 图集资源的管理
 * 
 * 资源由AssetManager进行加载,可通过setTextureLoader设置纹理加载器,
 * 或通过setTextureCreator接管纹理与图集的创建
 */
public class KTextureUtil {
	/**
	 * Can be replaced through setAssetManager; every load, get and unload here goes through
	 * whichever instance is current.
	 */
	private static AssetManager assetManager = new AssetManager();
	/**
	 * When non-null, it replaces the manager in the get, prepare, reload and unload paths. unload
	 * still requires the manager to report the file as loaded.
	 */
	private static TextureCreator textureCreator;
	/**
	 * Kept so that setAssetManager can install it on a new manager.
	 */
	private static TextureLoader textureLoader;
	/**
	 * Names of plain textures queued by prepareTexture. unload() and reload() walk this set, so
	 * atlases are not covered.
	 */
	private static final Hashtable<String, String> textures = new Hashtable<String, String>();
	/**
	 * Names that release skips; each key and its value are the same string.
	 */
	private static final Hashtable<String, String> protectedTexture = new Hashtable<String, String>();
	
	public static void setTextureLoader(String decryptCode) {
		setTextureLoader(new DecryptTextureLoader(decryptCode));
	}

	public static void setTextureLoader(TextureLoader textureLoader) {
		KTextureUtil.textureLoader = textureLoader;
		// Only the current manager gets the loader; a later setAssetManager applies it again.
		assetManager.setLoader(Texture.class, textureLoader);
	}

	public static void setAssetManager(AssetManager assetManager) {
		KTextureUtil.assetManager = assetManager;
		if (textureLoader != null) {
			assetManager.setLoader(Texture.class, textureLoader);
		}
	}

	public static AssetManager getAssetManager() {
		return assetManager;
	}
	
	
	/**
	 * Only names without a '.' are read. The file under packagePath is decoded as GBK text, parsed
	 * by TagX and converted to clazz. A null or dotted name, a directory or any exception gives
	 * null.
	 */
	protected static final <T> T get(Class<T> clazz, String packagePath, String fileName) {
		T result = null;
		
		if(fileName != null) {
			if(fileName.lastIndexOf('.') == -1) {
				try {
					FileHandle handle = FileManage.get(packagePath + "/"+ fileName);
					if(!handle.isDirectory()) {
						InputStream is = handle.read();
						TagX tagx = new TagX(read(is));
						result = tagx.toObject(clazz);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Copies the stream in 10 KB chunks until read returns -1, then decodes the whole buffer at
	 * once, so a multibyte character split across two chunks is still decoded intact.
	 */
	protected static final String read(InputStream is) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buf = new byte[1024 * 10];
		for (;;) {
			int read = is.read(buf);
			if (read == -1)
				break;
			outputStream.write(buf, 0, read);
		}
		return outputStream.toString("GBK");
	}
	
	/**
	 * Returns the same instance as getAssetManager.
	 */
	public static final AssetManager getAssetmanager() {
		return assetManager;
	}

	/**
	 * 从KImage中获取TextureRegion
	 * 
	 * @see getTextureRegion
	 * @param image
	 */
	public static final TextureRegion getTextureRegion(KImage image) {
		return image == null ? null : getTextureRegion(image.getKTexture());
	}

	/**
	 * 通过KTexture对象去获取相应的 TextureRegion对象
	 * 
	 * @param texture
	 */
	public static final  TextureRegion getTextureRegion(KTexture texture) {
		if (texture == null) {
			return null;
		}
		TextureRegion t = null;
		// Split textures come from the atlas region named by splitParam. Otherwise the whole
		// texture is used, cut to sourceRect when one is given; a rect of (16, 0, 32, 32) yields a
		// 32 by 32 area starting at x = 16.
		if (texture.isSplit() && texture.getSplitParam() != null) {
			t = getTextureRegion(texture.getSource(), texture.getSplitParam());
		} else {
			Texture tex = getTexture(texture);
			
			KRect rect = texture.getSourceRect();
			
			if(rect != null) {
				t = new TextureRegion(tex, rect.x, rect.y, rect.w, rect.h);
			} else {
				t = new TextureRegion(tex);
			}
			
		}
		return t;
	}

	/**
	 * 根据路径获取TextureRegion
	 * 
	 * @param source
	 *            .atlas文件的路径
	 * @param splitParam
	 *            分割参数
	 * 
	 * @see findRegion
	 */
	public static final TextureRegion getTextureRegion(String source,
			String splitParam) {
		
		
		// Blocks until the atlas is loaded. findRegion gives null for an unknown name, which is
		// logged and returned.
		TextureAtlas a = getTextureAtlas(source);
		TextureAtlas.AtlasRegion t = a.findRegion(splitParam);
		if(t == null) {
			KLog.w(KTextureUtil.class, "getTextureRegion.error", source + " / " + splitParam);
		} else {
			// The filter is set on the atlas page texture, so every region on that page is
			// affected.
			t.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		return t;
	}

	/**
	 * 根据KImage 获取相应的Texture
	 * 
	 * @param image
	 * @see KTextureUtil.getTexture
	 */
	public static final Texture getTexture(KImage image) {
		return getTexture(image.getKTexture());
	}

	/**
	 * 根据KTexture 获取相应的图片
	 * 
	 * @param texture
	 */
	public static final Texture getTexture(KTexture texture) {
		Texture t = null;
		if (texture != null) {
			if (texture.isSplit() && texture.getSplitParam() != null) {
				// For a split texture, the whole atlas page texture is returned, not the region.
				t = getTextureRegion(texture.getSource(),
						texture.getSplitParam()).getTexture();
			} else {
				t = getTexture(texture.getSource());
			}
		}
		
		return t;
	}

	/**
	 * 获取图集, .a.png 后缀会替换为 .atlas
	 * 
	 * @param path
	 */
	public static TextureAtlas getTextureAtlas(String path) {
		// For example, "fx.a.png" is looked up as "fx.atlas".
		if(path.endsWith(".a.png")) path = path.replace(".a.png", ".atlas");
		
		
		// A creator's atlas is returned as it comes, without touching the manager.
		if (textureCreator != null) {
			return textureCreator.onCreateTextureAtlas(path);
		}
		
		// isLoaded is false both for a file never queued and for one still loading. In either case
		// prepareTextureAtlas returns false, and finishLoading then blocks until all queued assets
		// are done, not just this one.
		if (!assetManager.isLoaded(path)) {
			boolean result = prepareTextureAtlas(path);
			if (!result) {
				assetManager.finishLoading();
			}
		}
		
		return assetManager.get(path,
				TextureAtlas.class);
	}

	/**
	 * Follows the same flow for textures: queue if needed, block, notify the listeners through
	 * callLoad, then fetch. With a creator set, no listener is called.
	 */
	public static final Texture getTexture(String path) {
		
		Texture texture = null;
		boolean result = false;
		if (textureCreator != null) {
			texture = textureCreator.onCreateTexture(path);
		}else {
			result = prepareTexture(path);
			if (!result) {
				assetManager.finishLoading();
			}
			callLoad(path);
			texture = assetManager.get(path, Texture.class);
		}
		return texture;
	}
	
	
	/**
	 * Split textures are prepared as their atlas and others as plain textures; null is ignored.
	 */
	public static final void prepareTexture(KTexture texture) {
		if (texture != null) {
			if (texture.isSplit() && texture.getSplitParam() != null) {
				prepareTextureAtlas(texture.getSource());
			} else {
				prepareTexture(texture.getSource());
			}
		}
	}

	
	public static final void prepareTextureAtlas(List<String> fileNames) {
		for(String fileName : fileNames) {
			prepareTextureAtlas(fileName);
		}
	}
	
	public static final void prepareTextureAtlas(String... fileNames) {
		for(String fileName : fileNames) {
			prepareTextureAtlas(fileName);
		}
	}
	
	/**
	 * Returns true only when the atlas is already fully loaded. false means it was just queued, is
	 * still loading, or was handed to a creator.
	 */
	public static final boolean prepareTextureAtlas(String fileName) {
		// As in getTextureAtlas, "ui/menu.a.png" is queued as "ui/menu.atlas".
		if(fileName.endsWith(".a.png")) fileName = fileName.replace(".a.png", ".atlas");
		boolean result = false;
		if (textureCreator != null) {
			textureCreator.onCreateTextureAtlas(fileName);
		} else if (!assetManager.contains(fileName, TextureAtlas.class)) {
			assetManager.load(fileName, TextureAtlas.class);
			// Listeners get the path after any ".a.png" rewrite.
			callPrepare(fileName, true);
		} else {
			// Queued once: a file still loading is not queued again, and is not ready yet.
			result = assetManager.isLoaded(fileName, TextureAtlas.class);
		}
		return result;		
	}
	
	/**
	 * Follows the same contract as prepareTextureAtlas: true only if the texture is already
	 * loaded.
	 */
	public static final boolean prepareTexture(String fileName) {
		boolean result = false;
		if (textureCreator != null) {
			textureCreator.onCreateTexture(fileName);
		} else if (!assetManager.contains(fileName, Texture.class)) {
			TextureLoader.TextureParameter texturePara = new TextureLoader.TextureParameter();
			// Only the magnification filter is set; the minification filter keeps the loader
			// default.
			texturePara.magFilter = Texture.TextureFilter.Linear;
			assetManager.load(fileName, Texture.class, texturePara);
			
			// Recorded so that unload() and reload() can walk it. Textures made by a creator are
			// not recorded.
			textures.put(fileName, fileName);
			
			callPrepare(fileName, false);
		} else {
			result = assetManager.isLoaded(fileName, Texture.class);
		}
		return result;
	}
	
	public static final void prepare(KTexture texture) {
		prepareTexture(texture);
	}
	
	public static final void prepare(KScene scene) {
		// A scene with a PSD source is prepared as one atlas, e.g. "bg.psd" becomes "bg.atlas".
		// Otherwise the textures of its child views are prepared.
		if(scene.getPsdSource() != null) {
			prepareTextureAtlas(scene.getPsdSource().replace(".psd", ".atlas"));
		} else {
			prepare((KViewGroup)scene);
		}
	}
	
	/**
	 * Returns the names that KViewUtil gathers, after queuing each one. A null group gives an
	 * empty list.
	 */
	public static final List<String> prepare(KViewGroup viewGroup) {
		List<String> list;
		
		if(viewGroup != null) {
			list = KViewUtil.getAllTextures(viewGroup);
			prepare(list);
		} else {
			list = new ArrayList<String>();
		}
		return list;
	}
	
	public static final List<String> prepare(KSprite sprite) {
		List<String> list;
		if(sprite != null) {
			list = KViewUtil.getAllTextures(sprite);
			
			prepare(list);
		} else {
			list = new ArrayList<String>();
		}
		return list;
	}
	
	public static final void prepare(List<String> fileNames) {
		for(String fileName : fileNames) {
			prepare(fileName);
		}
	}
	
	public static final void prepare(String... fileNames) {
		for(String fileName : fileNames) {
			prepare(fileName);
		}
	}
	
	public static final void prepare(String fileName) {
		if(fileName != null) {
			// Only a literal ".atlas" ending selects an atlas, so a ".a.png" name is queued here
			// as a texture.
			if(fileName.endsWith(".atlas")) {
				prepareTextureAtlas(fileName);
			} else {
				prepareTexture(fileName);
			}
		}
	}

	public static final void load(List<String> fileNames) {
		load(fileNames.toArray(new String[0]));
	}
	
	/**
	 * Unlike prepare, each file is waited for, because the get calls block until it is loaded.
	 */
	public static final void load(String... fileNames) {
		for (String fileName : fileNames) {
			// An atlas loads as an atlas, as reload does.
			if (fileName.endsWith(".atlas")) {
				getTextureAtlas(fileName);
			} else {
				getTexture(fileName);
			}
		}
	}
	
	public static final void release(HashMap<String, String> fileMap) {
		// Only the keys are used.
		Iterator<String> textures = fileMap.keySet().iterator();
		while (textures.hasNext()) {
			String fileName = textures.next();
				release(fileName);
		}
	}
	
	public static final void release(List<String> fileNames) {
		for (String fileName : fileNames) {
			release(fileName);
		}
	}
	
	public static final void release(String... fileNames) {
		for (String fileName : fileNames) {
			release(fileName);
		}
	}
	
	public static final void release(String fileName) {
		// Protected names are skipped entirely, so no listener hears of them.
		if(!protectedTexture.containsKey(fileName)) {
			unload(fileName);
		}
	}
	
	public static final void release(KTexture texture) {
		release(texture.getSource());
	}
	
	public static final void release(KTexture... textures) {
		for(KTexture texture : textures) {
			release(texture);
		}
	}
	
	/**
	 * Names must match exactly the strings later passed to release.
	 */
	public static final void protectedTexture(String... fileNames) {
		for(String fileName : fileNames) {
			protectedTexture.put(fileName, fileName);
		}
	}
	
	public static final void unprotectedTexture(String... fileNames) {
		for(String fileName : fileNames) {
			protectedTexture.remove(fileName);
		}
	}
	
	/**
	 * Behaves exactly like unprotectedTexture.
	 */
	public static final void cleanProtectedTexture(String ... fileNames) {
		unprotectedTexture(fileNames);
	}

	/**
	 * 释放图片资源
	 * 
	 * 警告：执行该方法前请务必确保该资源当前没有在使用
	 */
	public static final void unload(String fileName) {
		
		// Nothing happens, and no listener is told, unless the manager reports the file as loaded,
		// even when a creator is set.
		if(assetManager.isLoaded(fileName)) {
			if(textureCreator != null) {
				textureCreator.unload(fileName);
			} else {
				if(fileName.endsWith(".atlas")) {
					// The atlas is already loaded, so this fetch does not wait; it is disposed
					// before the manager drops it.
					TextureAtlas atlase = getTextureAtlas(fileName);
					atlase.dispose();
				}
				
				assetManager.unload(fileName);
			}
			
			callRelease(fileName);
		}
	}

	/**
	 * Unloads each recorded texture, then clear() disposes every remaining asset, atlases
	 * included. The textures set is kept, so reload() can restore those textures.
	 */
	public static final void unload() {
		Enumeration<String> textureNames = textures.keys();
		while (textureNames.hasMoreElements()) {
			String fileName = textureNames.nextElement();
			unload(fileName);
		}
		
		assetManager.clear();
	}
	
	
	public static final void unload(List<String> sources) {
		for(String source : sources) {
			unload(source);
		}
	}
	
	public static final void reload(List<String> sources) {
		for(String source : sources) {
			reload(source);
		}
	}
	
	public static final void reload(String source) {
		if(textureCreator != null) {
			textureCreator.reload(source);
		} else {
			// Queues an atlas or a texture as prepare does, and does not wait for loading.
			prepare(source);
			// Listeners hear onLoad right after queuing, before the file has finished loading.
			callLoad(source);
		}
	}
	
	/**
	 * Only names in textures are reloaded; atlases are not in that set.
	 */
	public static final void reload() {
		Enumeration<String> textureNames = textures.keys();
		while (textureNames.hasMoreElements()) {
			String fileName = textureNames.nextElement();
			reload(fileName);
		}
	}

	/**
	 * 将Bitmap上传为纹理,之后回收该Bitmap
	 */
	public static final Texture toTexture(Bitmap bitmap) {
		// Needs a current GL context. An empty RGBA8888 texture the size of the bitmap is created,
		// the bitmap is uploaded into it, the texture is unbound, and the bitmap is recycled, so
		// the caller must not use the bitmap afterwards.
		Texture tex = new Texture(bitmap.getWidth(), bitmap.getHeight(),
				Pixmap.Format.RGBA8888);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex.getTextureObjectHandle());
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		bitmap.recycle();
		return tex;
	}

	/**
	 * Unlike unload(), this also forgets the recorded texture names, so a later reload() does
	 * nothing.
	 */
	public static final void clean() {
		unload();
		textures.clear();
		assetManager.clear();
	}
	
	
	/**
	 * The fixed listener. callPrepare, callLoad and callRelease notify it before tempListener.
	 */
	private static KTextureListener textureListener;
	
	public static void setTextureListener(KTextureListener textureListener) {
		KTextureUtil.textureListener = textureListener;
	}
	
	private static KTextureListener tempListener;
	
	/**
	 * 设置临时监听,与textureListener同时生效
	 * 可执行removeTempListener移除
	 * @param textureListener
	 */
	public static void setTempListener(KTextureListener textureListener) {
		tempListener = textureListener;
	}
	
	public static void removeTempListener() {
		setTempListener(null);
	}
	
	
	private static final void callPrepare(String fileName, boolean isAtlas) {
		if(textureListener != null) textureListener.onPrepare(fileName, isAtlas);
		if(tempListener != null) tempListener.onPrepare(fileName, isAtlas);
	}
	
	private static final void callLoad(String fileName) {
		if(textureListener != null) textureListener.onLoad(fileName);
		if(tempListener != null) tempListener.onLoad(fileName);
	}
	
	private static final void callRelease(String fileName) {
		if(textureListener != null) textureListener.onRelease(fileName);
		if(tempListener != null) tempListener.onRelease(fileName);
	}
	
	/**
	 * Each method does nothing by default, so a subclass overrides only the events it needs.
	 */
	public static class KTextureListener {
		public void onPrepare(String fileName, boolean isAtlas) {
			
		}
		
		public void onLoad(String fileName) {
			
		}
		
		public void onRelease(String fileName) {
			
		}
	}

	public static void setTextureCreator(TextureCreator textureCreator) {
		KTextureUtil.textureCreator = textureCreator;
	}
	
	/**
	 * The values returned by the onCreate methods are used by getTexture and getTextureAtlas but
	 * ignored by the prepare methods.
	 */
	public interface TextureCreator {
		Texture onCreateTexture(String fileName);
		TextureAtlas onCreateTextureAtlas(String fileName);
		void reload(String source);
		void unload(String fileName);
	}
}
