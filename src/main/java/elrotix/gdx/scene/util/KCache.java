/*
 * Loads typed model objects through one shared static libGDX AssetManager. A prepare call
 * registers a per-type loader on first use and then queues each file name that is not loaded yet.
 * get blocks until the file is ready, while update lets loading advance a step at a time. Each
 * loader finds files in the folder KData derives from the class and parses them with TagX. It then
 * queues the textures named by preload-annotated fields through KViewUtil and notifies the global
 * listener and the per-type listener. A loader must be set before load is called, so the prepare
 * overloads call prepare(Class) first unless prepareType is false.
 */
package elrotix.gdx.scene.util;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.fields.FieldUtil;
import com.elrotix.util.tagx.TagX;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import elrotix.gdx.scene.model.views.KTexture;

/**
 * 素材管理器
 * 
 * 按类型分类管理
 */
public class KCache {
	/**
	 * Global listener: told when a file is queued and again when it has been parsed.
	 */
	private static OnCacheListener onCacheListener;
	private static AssetManager assetManager = new AssetManager();
	/**
	 * One listener per class, so setListener replaces any earlier listener for the same class.
	 */
	private static Hashtable<Class<?>, OnCacheListenerX<?>> listeners = new Hashtable<Class<?>, OnCacheListenerX<?>>();
	
	/**
	 * Builds and registers the loader only when the manager has none for this type, so the
	 * annotation scan runs once per type.
	 */
	public static final <T> void prepare(Class<T> type) {
		AssetLoader<T, AssetLoaderParameters<T>> loader = assetManager
				.getLoader(type);
		if (loader == null) {
			loader = createAssetLoader(type);
			assetManager.setLoader(type, loader);
		}
	}

	public static final <T> boolean prepare(Class<T> type, String fileName) {
		return prepare(type, fileName, true);
	}

	/**
	 * Returns true only if the file was already loaded; false means it has just been passed to
	 * load. onPrepared fires on every call that finds it not loaded, including repeat calls while
	 * it is still queued.
	 */
	public static final <T> boolean prepare(Class<T> type, String fileName,
			boolean prepareType) {
		if (prepareType) {
			prepare(type);
		}
		boolean loaded = assetManager.isLoaded(fileName, type);
		if (!loaded) {
			if (onCacheListener != null)
				onCacheListener.onPrepared(type, fileName);
			assetManager.load(fileName, type);
		}
		return loaded;
	}

	/**
	 * 批量加载素材
	 * 
	 * @param type
	 *            素材类型
	 * @param files
	 *            素材文件名
	 */
	public static final <T> void prepare(Class<T> type, String... files) {
		prepare(type , null, files);
	}
	/**
	 * Registers the loader once up front, then passes prepareType false for each file to skip the
	 * repeated lookup. A null files array queues nothing.
	 */
	public static final <T> void prepare(Class<T> type, KCacheFilter<String> filter, String... files){
		prepare(type);
		if (files != null) {
			for (String fileName : files) {
				if(filter == null || filter.accept(fileName)) prepare(type, fileName, false);
			}
		}
	}

	/**
	 * 批量加载素材
	 * 
	 * @param type
	 *            素材类型
	 */
	public static final <T> void prepareAll(Class<T> type) {
		String[] files = KData.getAllFiles(type);
		prepare(type, files);
	}
	public static final <T> void prepareAll(Class<T> type, KCacheFilter<String> filter) {
		String[] files = KData.getAllFiles(type);
		prepare(type,filter, files);
	}
	/**
	 * If the file was not loaded, finishLoading blocks until the whole queue is done, not just
	 * this file.
	 */
	public static final <T> T get(Class<T> type, String fileName) {
		boolean loaded = prepare(type, fileName);
		if (!loaded)
			assetManager.finishLoading();
		return assetManager.get(fileName, type);
	}

	/**
	 * 获取缓存列表
	 */
	public static final <T> List<T> getAll(Class<T> type) {
		return getAll(type, null);
	}
	/**
	 * Returns only assets that are already loaded; queued ones are left out. Results are copied
	 * from the libGDX Array into a new list, applying the filter.
	 */
	public static final <T> List<T> getAll(Class<T> type, KCacheFilter<T> filter) {
		prepare(type);
		Array<T> out = new Array<T>();
		assetManager.getAll(type, out);
		List<T> rt = new ArrayList<T>();
		for(int i=0; i<out.size; i++) {
			T t = out.get(i);
			if(filter == null || filter.accept(t)){
				rt.add(out.get(i));
			}
		}
		return rt;
	}
	
	/**
	 * Each instance is unloaded by the file name the manager recorded for it.
	 */
	public static final <T> void removeAll(Class<T> type) {
		for (T t : getAll(type))
			assetManager.unload(assetManager.getAssetFileName(t));
	}
	
	/**
	 * Unlike getAll, this loads every listed file in the type's folder with one blocking get per
	 * file. An exception stops the loop, prints the trace and returns what was gathered so far.
	 */
	public static final <T> List<T> getAllByFileName(Class<T> clazz, KCacheFilter<String> filter) {
		List<T> rt = new ArrayList<T>();
		String folderName = KData.getFolderName(clazz);
		try {
			String[] files = FileManage.getList(folderName);
			for (String fileName : files) {
				if(filter == null || filter.accept(fileName)) {
					rt.add(KCache.get(clazz, fileName));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}
	
	/**清空缓存*/
	public static final void clean() {
		assetManager.clear();
	}

	public static final AssetManager getAssetManager() {
		return assetManager;
	}

	/**
	 * gdx 素材接口
	 * 需要loop加载
	 */
	public static final boolean update() {
		// Returns true once nothing is queued; it must be called repeatedly, such as once per
		// frame, to make progress.
		return assetManager.update();
	}

	public static final int size() {
		// Counts queued assets that are not yet loaded, not assets already in the cache.
		return assetManager.getQueuedAssets();
	}

	private static <T> AssetLoader<T, AssetLoaderParameters<T>> createAssetLoader(
			final Class<T> clazz) {
		FileHandleResolver resolver;

		// Collected once when the loader is built and reused for every file of this type.
		final List<Field> perloadTextures = new ArrayList<Field>();
		List<Field> fields = FieldUtil.getFields(clazz);
		for (Field field : fields) {
			FieldAnnotation annotation = field
					.getAnnotation(FieldAnnotation.class);
			// Two field kinds qualify: KTexture fields, and String fields whose annotation's first
			// linked class is KTexture, which hold texture names.
			if (annotation != null && annotation.preload()) {
				if (field.getType().equals(KTexture.class)) {
					perloadTextures.add(field);
				} else if (field.getType().equals(String.class)
						&& annotation.linked().length > 0
						&& annotation.linked()[0].equals(KTexture.class)) {
					perloadTextures.add(field);
				}
			}
		}
			
			
		resolver = new FileHandleResolver() {
			@Override
			public FileHandle resolve(String fileName) {
				// For example, class KMap with file "a.xml" resolves to "maps/a.xml".
				return FileManage.get(KData.getFolderName(clazz) + "/"+ fileName);
			}
		};
		
		AsynchronousAssetLoader<T, AssetLoaderParameters<T>> assetLoader = new AsynchronousAssetLoader<T, AssetLoaderParameters<T>>(
				resolver) {
			// Empty, so the whole parse happens in loadSync on the thread that calls update.
			@Override
			public void loadAsync(AssetManager manager, String fileName,
					FileHandle file, AssetLoaderParameters<T> parameter) {
			}

			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public T loadSync(AssetManager manager, String fileName,
					FileHandle file, AssetLoaderParameters<T> parameter) {
				InputStream inputStream = file.read();
				try {
					TagX tagx = new TagX(inputStream);
					T t = tagx.toObject(clazz);

					// A failure on one field is printed and the loop moves on, so one bad texture
					// does not abort the load.
					for (Field field : perloadTextures) {
						if (field.getType().equals(KTexture.class)) {
							try {
								field.setAccessible(true);
								KTexture value = (KTexture) field.get(t);
								if (value != null)
									KViewUtil.prepare(value);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (field.getType().equals(String.class)) {
							try {
								field.setAccessible(true);
								String value = (String) field.get(t);
								if (value != null)
									KViewUtil.prepare(KTexture.class, value);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// Listeners run only after parsing succeeds; a parse failure prints the error
					// and is thrown to the AssetManager, which reports it (a null would be loaded
					// again on every update).
					if (onCacheListener != null)
						onCacheListener.onLoad(clazz, fileName);

					OnCacheListenerX<T> listenerX = (OnCacheListenerX<T>) listeners
							.get(clazz);
					if (listenerX != null) {
						listenerX.onPrepared(t);
					}

					return t;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The cause's stack trace is printed above; this exception carries only the file
				// name and type.
				throw new GdxRuntimeException("Couldn't read " + fileName + " as " + clazz.getSimpleName());
			}

			@Override
			public Array<AssetDescriptor> getDependencies(String fileName,
					FileHandle file, AssetLoaderParameters<T> parameter) {
				// Returns no dependencies, so the manager loads each file directly.
				return null;
			}
		};
		return assetLoader;
	}

	public static void setOnCacheListener(OnCacheListener onCacheListener) {
		KCache.onCacheListener = onCacheListener;
	}
	
	public static final <T> void setListener(Class<T> clazz, OnCacheListenerX<T> listenerX) {
		listeners.put(clazz, listenerX);
	}
	
	public static final void removeListener(Class<?> clazz) {
		listeners.remove(clazz);
	}

	public static interface OnCacheListener {
		public void onPrepared(Class<?> clazz, String fileName);

		public void onLoad(Class<?> clazz, String fileName);
	}
	
	public static interface OnCacheListenerX <T>{
		public void onPrepared(T asset);
	}
	
	public static interface KCacheFilter<T> extends Filter<T>{
		
	}
}
