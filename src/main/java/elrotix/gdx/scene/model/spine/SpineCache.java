/*
 * Loads Spine skeleton data and caches it per atlas and JSON pair. load builds a SkeletonJson over
 * the atlas, reads the skeleton file and keeps both under the key "atlas,json"; release removes
 * that entry and frees the atlas. A static style chooses how Spine descriptions are obtained: in
 * fast mode from KCache with the skeleton loaded at once, otherwise from files through the libGDX
 * AssetManager with a loader registered here on first use.
 */
package elrotix.gdx.scene.model.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.elrotix.util.tagx.TagX;
import com.elrotix.util.tagx.TagXUtil;

import java.util.Hashtable;

import elrotix.gdx.scene.util.KCache;
import elrotix.gdx.scene.util.KLoading;
import elrotix.gdx.scene.util.KTextureUtil;

public class SpineCache {

	static class SpineData {
		private SkeletonJson skeletonJson;
		private SkeletonData skeletonData;

		private SpineData(SkeletonJson skeletonJson, SkeletonData skeletonData) {
			this.skeletonJson = skeletonJson;
			this.skeletonData = skeletonData;
		}

		public SkeletonData getSkeletonData() {
			return skeletonData;
		}

		public SkeletonJson getSkeletonJson() {
			return skeletonJson;
		}

	}

	public static final void release(String skelName) {
		Spine spine = KCache.get(Spine.class, skelName);
		if (spine != null) {
			// Built the same way as in load, so it matches only an entry cached for this spine's
			// current paths.
			String KEY = spine.getAtlas() + "," + spine.getJson();
			SpineData data = DATA_TABLE.remove(KEY);
			// The atlas is released only when a cached entry was actually removed, so calling
			// release twice releases it once.
			if (data != null) {
				KTextureUtil.release(spine.getAtlas());
			}
		}
	}

	private static final Hashtable<String, SpineData> DATA_TABLE = new Hashtable<String, SpineData>();

	public static final SpineData load(Spine spine) {
		return load(spine.getAtlas(), spine.getJson());
	}

	public static final SpineData load(String atlasPath, String jsonPath) {
		String KEY = atlasPath + "," + jsonPath;
		SpineData spineData = DATA_TABLE.get(KEY);
		// Nothing is loaded on a cache hit, so a second request for the same pair returns the same
		// SkeletonData.
		if (spineData == null) {
			TextureAtlas atlas = KTextureUtil.getTextureAtlas(atlasPath);
			SkeletonJson json = new SkeletonJson(atlas);
			SkeletonData data = json.readSkeletonData(Gdx.files.internal(jsonPath));
			spineData = new SpineData(json, data);
			DATA_TABLE.put(KEY, spineData);
		}
		return spineData;
	}

	public static final Spine loadSpine(String path) {
		// The branches never loop: fast mode reads KCache here, and the other mode calls
		// prepareSpine, whose non-fast branch only queues the asset.
		if (style == KLoading.Style.fast) {
			return KCache.get(Spine.class, path);
		} else {
			prepareSpine(path);
			AssetManager assetManager = KTextureUtil.getAssetmanager();
			if (!assetManager.isLoaded(path, Spine.class)) {
				// finishLoading blocks until every queued asset is loaded, not just this one, and
				// makes the loader below run getDependencies and then loadSync for this path.
				assetManager.finishLoading();
			}
			return assetManager.get(path, Spine.class);
		}
	}

	public static final void prepareSpine(String path) {
		if (style == KLoading.Style.fast) {
			Spine spine = loadSpine(path);
			prepare(spine);
		} else {
			checkLoader();
			AssetManager assetManager = KTextureUtil.getAssetmanager();
			if (!assetManager.isLoaded(path, Spine.class)) {
				assetManager.load(path, Spine.class);
			}
		}
	}

	/**
	 * Shared by all callers and read on each call, so setStyle switches the mode for every later
	 * load.
	 */
	private static KLoading.Style style = KLoading.Style.fast;

	private static final void checkLoader() {
		AssetManager assetManager = KTextureUtil.getAssetmanager();
		if (assetManager.getLoader(Spine.class) == null) {
			assetManager.setLoader(Spine.class, createAssetLoader());
		}
	}

	public static final void prepare(Spine spine) {
		load(spine.getAtlas(), spine.getJson());
	}

	public static final void prepare(String atlasPath, String jsonPath) {
		load(atlasPath, jsonPath);
	}

	private static AssetLoader<Spine, AssetLoaderParameters<Spine>> createAssetLoader() {
		FileHandleResolver fileHandleResolver = new FileHandleResolver() {

			@Override
			public FileHandle resolve(String fileName) {
				// Asset names are plain file names, so a name like hero resolves to spines/hero.
				return Gdx.files.internal(Spine.FOLDER + "/" + fileName);
			}
		};
		AsynchronousAssetLoader<Spine, AssetLoaderParameters<Spine>> assetLoader = new AsynchronousAssetLoader<Spine, AssetLoaderParameters<Spine>>(fileHandleResolver) {
			// Set by getDependencies and read by loadSync, so the AssetManager's call order for
			// one file carries the parsed description between them.
			Spine spine;

			@Override
			public void loadAsync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<Spine> parameter) {
			}

			@Override
			public Spine loadSync(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<Spine> parameter) {
				try {
					SpineCache.load(spine.getAtlas(), spine.getJson());
				} catch (Exception e) {
					e.printStackTrace();
					// Reported by the AssetManager; a null would be loaded again on every update.
					throw new GdxRuntimeException("Couldn't load the skeleton of " + fileName, e);
				}
				return spine;
			}

			@Override
			public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<Spine> parameter) {
				try {
					String xml = file.readString();
					TagX tagX = TagXUtil.parseTag(xml);
					spine = tagX.toObject(Spine.class);
					Array<AssetDescriptor> list = new Array<AssetDescriptor>();
					// Declares the atlas as a TextureAtlas dependency so the AssetManager loads it
					// before loadSync runs.
					list.add(new AssetDescriptor<TextureAtlas>(Gdx.files.internal(spine.getAtlas()), TextureAtlas.class, new TextureAtlasLoader.TextureAtlasParameter()));
					return list;
				} catch (Exception e) {
					e.printStackTrace();
					// Reported by the AssetManager, so loadSync never runs with another file's Spine.
					throw new GdxRuntimeException("Couldn't read " + fileName, e);
				}
			}
		};
		return assetLoader;
	}

	public static void setStyle(KLoading.Style style) {
		SpineCache.style = style;
	}
}
