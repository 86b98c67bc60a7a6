/*
 * Describes a tile map: the name of its file, its grid size in tiles, the tile size in pixels, its
 * orientation and a thumbnail. The pixel size of the map is derived from the grid size and the
 * tile size. contain tests tile coordinates against the grid, and onGetActor turns the model into
 * a TMXWidget. TMXCache resolves path inside FOLDER to load the map itself.
 */
package elrotix.gdx.scene.model.tmx;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elrotix.util.fields.FieldAnnotation;

import java.io.File;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KTexture;

/**
 * 瓦片地图
 */
@FieldAnnotation(nameTo = "TMX", check = true)
public class TMX extends KView {

    /**
     * 瓦片地图存储目录
     */
    public static final String FOLDER = "tmxs";
    /**
     * 瓦片地图配置文件后缀名
     */
    public static final String TMX = "tmx";

    /**
     * 瓦片地图配置文本路径
     */
    @FieldAnnotation(nameTo = "源文件")
    private String path;

    /**
     * 瓦片总列数
     */
    protected int columns;
    /**
     * 瓦片总行数
     */
    protected int rows;
    /**
     * 瓦片宽度
     */
    protected int tileWidth;
    /**
     * 瓦片高度
     */
    protected int tileHeight;
    /**
     * 地图方向
     */
    protected String orientation;

    @FieldAnnotation(nameTo = "缩略图", linked = KTexture.class)
    private KTexture thumbnail;

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    /**
     * Only the file name is kept. For example, a/b/town.tmx becomes town.tmx, which TMXCache loads
     * as tmxs/town.tmx; null clears the path.
     */
    public final void setPath(File file) {
        if (file != null) {
            this.path = file.getName();
        } else {
            this.path = null;
        }
    }

    /**
     * Sets all four sizes at once and leaves orientation unchanged.
     */
    @Override
    public final void set(int columns, int rows, int tileWidth, int tileHeight) {
        this.columns = columns;
        this.rows = rows;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    public final String getOrientation() {
        return orientation;
    }

    public final void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public final int getColumns() {
        return columns;
    }

    public final void setColumns(int columns) {
        this.columns = columns;
    }

    public final int getRows() {
        return rows;
    }

    public final void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * For example, 20 columns of 32-pixel tiles give 640.
     */
    public final int getMapWidth() {
        return columns * tileWidth;
    }

    public final int getMapHeight() {
        return rows * tileHeight;
    }

    public final int getTileWidth() {
        return tileWidth;
    }

    public final void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
    }

    public final int getTileHeight() {
        return tileHeight;
    }

    public final void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }

    public void setThumbnail(KTexture t) {
        this.thumbnail = t;
    }

    public KTexture getThumbnail() {
        return this.thumbnail;
    }

    /**
     * x and y are tile indexes, not pixels; with 10 columns, x is valid from 0 to 9.
     */
    @Override
    public boolean contain(int x, int y) {
        return x >= 0 && x < columns && y >= 0 && y < rows;
    }

    /**
     * Each call builds a new widget from this model alone, unlike TMXCache.getTMXWidget, which
     * also passes the loaded TiledMap.
     */
    @Override
    protected Actor onGetActor() {
        return new TMXWidget(this);
    }

}
