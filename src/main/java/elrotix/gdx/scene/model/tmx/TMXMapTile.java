/*
 * A static tile that also carries an integer image index, which callers set and read; this class
 * itself never uses the index.
 */
package elrotix.gdx.scene.model.tmx;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;

/**
 * TMX显示的小土块
 */
public class TMXMapTile extends StaticTiledMapTile {

    private int imageIndex;

    public TMXMapTile(TextureRegion textureRegion) {
        super(textureRegion);
    }

    /**
     * 设置图片序号
     */
    public final void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    /**
     * 获取图片序号
     */
    public final int getImageIndex() {
        return imageIndex;
    }
}
