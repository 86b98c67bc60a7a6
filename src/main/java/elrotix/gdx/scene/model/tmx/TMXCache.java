/*
 * A static cache, keyed by name, of tile-map models paired with their loaded TiledMap. prepare
 * looks a model up through KData, loads its file from the tmxs folder with KTmxMapLoader, and
 * stores the pair. The other getters call prepare first, so the first lookup of a name does the
 * loading. Map textures go through one shared AssetManager, whose Texture loader is set by
 * setTextureLoader; call that before the first load so the textures use it. clean disposes every
 * cached map and clears the manager.
 */
package elrotix.gdx.scene.model.tmx;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.ImageResolver;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SerializationException;

import java.util.Enumeration;
import java.util.Hashtable;

import elrotix.gdx.scene.util.DecryptTextureLoader;
import elrotix.gdx.scene.util.FileManage;
import elrotix.gdx.scene.util.KData;

/**
 * 瓦片地图缓存类
 */
public class TMXCache {

    /**
     * Kept so setAssetManager can register it again on a replacement manager.
     */
    private static TextureLoader textureLoader;
    /**
     * Names map to their loaded model-and-map pairs; Hashtable synchronizes each single call.
     */
    private static final Hashtable<String, TMXData> HASHTABLE = new Hashtable<String, TMXData>();
    private static AssetManager assetManager = new AssetManager();

    public TMXCache() {
    }

    public static void setTextureLoader(String code) {
        setTextureLoader(new DecryptTextureLoader(code));
    }

    public static void setTextureLoader(TextureLoader loader) {
        textureLoader = loader;
        // Replaces the Texture loader on the current manager only; a later manager gets it through
        // setAssetManager.
        assetManager.setLoader(Texture.class, textureLoader);
    }

    public static void setAssetManager(AssetManager am) {
        // Assets already in the old manager are neither moved nor cleared.
        assetManager = am;
        if (textureLoader != null)
            assetManager.setLoader(Texture.class, textureLoader);
    }

    public static AssetManager getAssetManager() {
        return assetManager;
    }

    public final static void clean() {
        Enumeration<TMXData> es = HASHTABLE.elements();
        while (es.hasMoreElements()) {
            TMXData data = es.nextElement();
            // Disposing a TiledMap also disposes its owned resources, which here are its textures.
            data.tiledMap.dispose();
        }
        HASHTABLE.clear();
        assetManager.clear();
    }

    public final static void remove(String name) {
        // Drops the entry without disposing its map.
        HASHTABLE.remove(name);
    }

    /**
     * A null name is ignored. An unknown name caches nothing, so every later lookup of that name
     * tries KData again.
     */
    public final static void prepare(String name) {
        if (name != null) {
            TMXData data = HASHTABLE.get(name);

            if (data == null) {
                TMX tmx = KData.get(TMX.class, name);
                if (tmx == null) return;
                String ctmxsDir = TMX.FOLDER + "/";
                String tmxsPath = ctmxsDir + tmx.getPath();
                // The one-argument load uses default Parameters, whose filters then apply to every
                // texture of the map.
                TiledMap tiledMap = (new KTmxMapLoader()).load(tmxsPath);
                data = new TMXData(tmx, tiledMap);
                HASHTABLE.put(name, data);
            }
        }
    }

    public final static TMX get(String name) {
        prepare(name);
        TMXData data = HASHTABLE.get(name);
        return data != null ? data.getTmx() : null;
    }

    public final static TMXData getTMXData(String name) {
        prepare(name);
        return HASHTABLE.get(name);
    }

    public final static TMXWidget getTMXWidget(String name) {
        prepare(name);
        TMXData data = HASHTABLE.get(name);
        // Each call makes a new widget that shares the cached TiledMap.
        return data != null ? new TMXWidget(data.tmx, data.tiledMap) : null;
    }

    /**
     * 解密处理 TMX 地图加载,当图片存在时,直接使用，不再二次加载
     */
    static class KTmxMapLoader extends TmxMapLoader {

        /**
         * Resolves the map file and its images through FileManage, and loads textures through the
         * shared assetManager rather than the loader's own resolver.
         */
        @Override
        public TiledMap load(String fileName, Parameters parameters) {
            try {
                this.convertObjectToTileSpace = parameters.convertObjectToTileSpace;
                FileHandle tmxFile = FileManage.get(fileName);
                this.root = this.xml.parse(tmxFile);
                ObjectMap<String, Texture> textures = new ObjectMap<String, Texture>();

                String imgFile;
                // One handle for each image file the map refers to.
                for (FileHandle textureFile : this.getDependencyFileHandles(tmxFile)) {
                    imgFile = textureFile.file().getPath();
                    if (!assetManager.isLoaded(imgFile)) {
                        this.loadImageFile(imgFile);
                    }

                    Texture texture;
                    // If the image is still not in the manager, the texture is built directly from
                    // the file, outside the manager.
                    if (!assetManager.isLoaded(imgFile)) {
                        texture = new Texture(FileManage.get(imgFile));
                    } else {
                        texture = assetManager.get(imgFile, Texture.class);
                        // A texture that is unmanaged or has no GL handle is unloaded and loaded
                        // again, so the map gets a live texture.
                        if (!texture.isManaged() || texture.getTextureObjectHandle() == 0) {
                            assetManager.unload(imgFile);
                            this.loadImageFile(imgFile);
                            texture = assetManager.get(imgFile, Texture.class);
                        }
                    }
                    // These filters override the Linear mag filter that loadImageFile requested.
                    texture.setFilter(parameters.textureMinFilter, parameters.textureMagFilter);
                    // Keyed by the dependency path so DirectImageResolver can match the paths the
                    // map asks for.
                    textures.put(textureFile.path(), texture);
                }
                ImageResolver.DirectImageResolver imageResolver = new ImageResolver.DirectImageResolver(textures);
                TiledMap map = this.loadTiledMap(tmxFile, parameters, imageResolver);
                // The map now owns these textures, so disposing it disposes them, including
                // textures held by assetManager.
                map.setOwnedResources(textures.values().toArray());
                return map;
            } catch (SerializationException e) {
                throw new GdxRuntimeException("Couldn't load tilemap '" + fileName + "'", e);
            }
        }

        /**
         * Blocks until the image is loaded, because load needs the texture right after this call.
         */
        private final void loadImageFile(String imgFile) {
            TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
            params.magFilter = Texture.TextureFilter.Linear;
            assetManager.load(imgFile, Texture.class, params);
            assetManager.finishLoading();
        }

    }

    /**
     * 瓦片地图数据
     */
    public static class TMXData {
        private TMX tmx;
        private TiledMap tiledMap;

        /**
         * Private, so only TMXCache creates these pairs.
         */
        private TMXData(TMX tmx, TiledMap tiledMap) {
            this.tmx = tmx;
            this.tiledMap = tiledMap;
        }

        public final TMX getTmx() {
            return tmx;
        }

        public final TiledMap getTiledMap() {
            return tiledMap;
        }
    }
}
