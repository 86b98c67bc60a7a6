/*
 * Orthogonal renderer for a given TiledMap that adds nothing to the libGDX base renderer.
 */
package elrotix.gdx.scene.model.tmx;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;

/**
 * TMXWidget 默认的地图渲染 (正交)
 */
public class TMXMapRenderer extends OrthogonalTiledMapRenderer {

	public TMXMapRenderer(TiledMap map) {
		super(map);
	}
}
