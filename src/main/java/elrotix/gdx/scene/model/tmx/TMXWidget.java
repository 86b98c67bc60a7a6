/*
 * Shows a Tiled map inside a scene2d actor by drawing it through a batch tiled map renderer that
 * follows an orthographic camera, and converts between widget pixels, camera points in map pixels,
 * and tile indices. The map, renderer and camera are shared by all members: set(map) stores the
 * map and runs onInitRender, whose setRenderer creates a camera if none exists, so both are ready
 * before other calls use them. The widget's own camera setters all end in update(), which clamps
 * the position with checkBorder, recomputes the camera matrices and hands the view to the
 * renderer. Layer and cell finders scan the map through filters, and MapController turns gestures
 * and keys into panning, zooming, tile steps and tap callbacks.
 */
package elrotix.gdx.scene.model.tmx;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.BatchTiledMapRenderer;
import com.badlogic.gdx.maps.tiled.renderers.HexagonalTiledMapRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KConfig;
import elrotix.gdx.scene.model.KGame;
import elrotix.gdx.scene.model.KPoint;
import elrotix.gdx.scene.util.Painter;

/**
 * 集合gdx官方提供的TMX各种Render，默认使用TMXMapRenderer
 * ，可从外部设置各种类型的render(如OrthogonalTiledMapRenderer、IsometricTiledMapRenderer)
 * 提供所见区域或定位区域的TileMap坐标等简化方法，方便渲染、创建地图编辑器、游戏地图等
 */
public class TMXWidget extends Actor {
    /**
     * Supplies tile size, columns, rows and map size for the coordinate conversions and border
     * clamping.
     */
    protected TMX tmx;
    protected TiledMap tiledMap;
    protected BatchTiledMapRenderer renderer;
    protected OrthographicCamera camera;
    /**
     * Pixel offset added when a widget pixel becomes a camera point and subtracted in the reverse
     * conversion.
     */
    protected float ox,oy;
    /**
     * Background drawn with the stage batch before the map; while null, no background is painted.
     */
    private Painter painter;

    public TMXWidget(TMX tmx) {
        // Loads the map at once from the given path under the tmxs/ folder, then continues as the
        // two-argument constructor.
        this(tmx, new TMXCache.KTmxMapLoader().load("tmxs/" + tmx.getPath()));
    }

    public TMXWidget(TMXCache.TMXData data) {
        this(data.getTmx(), data.getTiledMap());
    }

    public TMXWidget(TMX tmx, TiledMap tiledMap) {
        set(tmx, tiledMap);
    }

    /**
     * 设置 tmx data
     */
    public final void set(TMXCache.TMXData data) {
        set(data.getTmx(), data.getTiledMap());
    }

    public final void set(TMX tmx, TiledMap map) {
        // Assigned before set(map) because the update() triggered by setRenderer runs checkBorder,
        // which reads getTmx().
        this.tmx = tmx;
        set(map);
    }

    /**
     * The first call creates a camera with the KConfig viewport size, and setView already runs
     * update(); the closing update() points a new renderer at the existing camera, so replacing
     * the renderer keeps the old position and zoom.
     */
    public TMXWidget setRenderer(BatchTiledMapRenderer renderer) {
        this.renderer = renderer;
        if (this.camera == null) {
            OrthographicCamera cam = new OrthographicCamera(KConfig.width, KConfig.height);
            setView(cam);
        }
        update();
        return this;
    }

    public final void set(TiledMap map) {
        this.tiledMap = map;
        // Runs before onTiledMapChange, so that hook already has a renderer and camera for the new
        // map; the existing camera is kept.
        onInitRender();
        onTiledMapChange(map);
    }

    protected void onTiledMapChange(TiledMap map) {

    }

    /**
     * 子类调用setRenderer来手动切换渲染方式
     */
    protected void onInitRender() {
        setRenderer(new TMXMapRenderer(tiledMap));
    }

    /**
     * 背景颜色
     */
    public final void setBackgroundColor(Color color) {
        painter = new Painter.ColorPainter(color);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // Re-clamps because checkBorder tests the map against the widget's width and height.
        update();
    }

    /**
     * 直接设置camera
     */
    public void setView(OrthographicCamera camera) {
        this.camera = camera;
        update();
    }

    /**
     * 参考actor调整camera的展示区域
     */
    public void setView(Actor actor) {
        // This reuses the current camera's projection, so a camera must already exist; the
        // renderer shows the actor's bounds until the camera next moves.
        setView(camera.projection, actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
    }

    public final void setView(Matrix4 projection, float x, float y, float width, float height) {
        // update() runs first so its renderer.setView(camera) cannot overwrite the rectangle
        // passed on the next line.
        update();
        renderer.setView(projection, x, y, width, height);
    }

    /**
     * 像素点映射到camera点
     */
    public final void translateToCameraPoint(float px, float py, Vector2 cameraPoint) {
        OrthographicCamera camera = getCamera();
        float rx = getX() + px+ox;//不用转换camera的y坐标，和Input一致
        float ry = getY() + py+oy;

        // Measures from the middle of the KConfig viewport and scales by zoom: with KConfig width
        // 800, widget x 0, px 500, no offset, zoom 2 and camera x 1000, x = (500 - 400) * 2 + 1000
        // = 1200.
        float x = (rx -KConfig.width/ 2) * camera.zoom + camera.position.x;
        float y = (ry -KConfig.height / 2) * camera.zoom + camera.position.y;

        cameraPoint.set(x, y);
    }

    public final Vector2 translateToCameraPoint(float px, float py) {
        Vector2 cp = new Vector2();
        translateToCameraPoint(px, py, cp);
        return cp;
    }

    /**
     * camera点映射到像素点: where the widget shows a map pixel, in the coordinates of the actors
     * beside it (the reverse of translateToCameraPoint).
     */
    public final Vector2 translateCameraPointToPoint(float cx, float cy) {
        OrthographicCamera camera = getCamera();
        // Undoes the scaling and shift: the camera x 1200 from the example above gives (1200 -
        // 1000) / 2 + 400 = 500.
        return new Vector2((cx - camera.position.x) / camera.zoom + KConfig.width / 2 - ox,
                (cy - camera.position.y) / camera.zoom + KConfig.height / 2 - oy);
    }

    public final KPoint translateToMapPoint(float px, float py) {
        Vector2 cm = new Vector2();
        translateToCameraPoint(px, py, cm);
        return translateCameraPointToMapPoint(cm);
    }

    public final KPoint translateCameraPointToMapPoint(Vector2 cm) {
        int x;
        int y;
        // Hex columns are spaced three quarters of a tile apart, and even columns are shifted half
        // a tile, so half a tile height is removed before dividing. Example with 64 x 56 tiles:
        // cm.x 100 gives column 2 (even), and cm.y 90 gives row (90 - 28) / 56 = 1.
        if (renderer instanceof HexagonalTiledMapRenderer) {
            float layerTileWidth75 = getTmx().tileWidth * 0.75f;
            float layerTileHeight50 = getTmx().tileHeight * 0.5f;

            x = (int) (cm.x / layerTileWidth75);
            if (x % 2 == 0)
                y = (int) ((cm.y - layerTileHeight50) / getTmx().tileHeight);
            else
                y = (int) (cm.y / getTmx().tileHeight);
        } else {
            // Plain division truncated toward zero: with 32 px tiles, 70 gives 2, and -10 also
            // gives 0.
            x = (int) (cm.x / tmx.getTileWidth());
            y = (int) (cm.y / tmx.getTileHeight());
        }
        return new KPoint(x, y);
    }

    /**
     * 移动camera
     *
     * @param temp 移动距离向量
     */
    public final void translate(Vector2 temp) {
        translate(temp.x, temp.y);
    }

    public final void translate(float rx, float ry) {
        // Distance is in map pixels; update() then clamps, so a move past an edge stops at the
        // border.
        camera.translate(rx, ry);
        update();
    }

    /**
     * 移动camera使地图居中
     */
    public void centerInside() {
        setCenter(getTmx().getMapWidth() / 2, getTmx().getMapHeight() / 2);//地图出现在camera正中间
        // Picks the zoom at which the whole map fits: a 2000 x 1000 map in an 800 x 600 widget
        // gives max(2.5, 1.67) = 2.5.
        float zoomx = getTmx().getMapWidth() / getWidth();
        float zoomy = getTmx().getMapHeight() / getHeight();
        setZoom(Math.max(zoomx, zoomy));
    }

    /**
     * @param x tmx地图像素位置
     * @param y tmx地图像素位置
     */
    public final void setCenter(float x, float y) {
        camera.position.set(x, y, 0);
        update();
    }

    public final Vector2 getCenter() {
        return new Vector2(camera.position.x, camera.position.y);
    }

    public final void setCenterByMapPoint(int x, int y) {
        // Points outside the map are ignored; otherwise the camera goes to the tile's middle, e.g.
        // 32 px tiles and x 3 give 96 + 16 = 112.
        if (tmx.contain(x, y)) {
            float camx = tmx.tileWidth * x + tmx.tileWidth / 2;
            float camy = tmx.tileHeight * y + tmx.tileHeight / 2;
            setCenter(camx, camy);
        }
    }

    public final KPoint getCenterByMapPoint() {
        // Truncates the camera position to the tile holding it, so the key handlers step one tile
        // at a time from that tile's middle.
        float pfloatx = camera.position.x / tmx.tileWidth;
        float pfloaty = camera.position.y / tmx.tileHeight;

        return new KPoint((int) pfloatx, (int) pfloaty);
    }

    public final void setZoom(float zoom) {
        // Skips update() when the value is unchanged.
        if (zoom != camera.zoom) {
            camera.zoom = zoom;
            update();
        }
    }

    public final float getZoom() {
        return camera.zoom;
    }

    public final Rectangle getViewBounds() {
        // Reflects the last view set by update() or setView(projection, ...).
        return renderer.getViewBounds();
    }

    protected final void update() {
        // Clamping comes first so camera.update() builds its matrices from the corrected position
        // before the renderer copies them.
        checkBorder();
        camera.update();
        renderer.setView(camera);
    }

    /**
     * 限制移动区域不超过边框
     */
    protected void checkBorder() {
        OrthographicCamera camera = getCamera();
        if (camera != null) {
            // sub with zeros returns the position vector itself, so every add below moves the
            // camera at once and the later translateToCameraPoint calls see the new position.
            Vector3 point = camera.position.sub(0, 0, 0);
            Vector2 temp = new Vector2();

            boolean checkX = true;
            boolean checkY = true;

            // The map size in map pixels, as the camera points below are; divided by zoom it is
            // the size on screen, for the "map smaller than widget" tests: at zoom 2 a 1000 px map
            // shows 500 px wide.
            float mapWidth  = getTmx().getMapWidth();
            float mapHeight = getTmx().getMapHeight();

            // Hex maps use the hex extent: columns overlap by a quarter tile, and odd columns add
            // half a tile of height. Example: 10 columns of 64 px tiles give 10*48+16 = 496 px.
            if(renderer instanceof HexagonalTiledMapRenderer) {
                float layerTileWidth25 = getTmx().tileWidth * 0.25f;
                float layerTileWidth75 = getTmx().tileWidth * 0.75f;
                float layerTileHeight50 = getTmx().tileHeight * 0.5f;

                mapWidth  = getTmx().columns * layerTileWidth75 + layerTileWidth25;
                mapHeight = getTmx().rows * getTmx().tileHeight + layerTileHeight50;
            }
            // When the shown map is narrower than the widget, the camera is shifted by the
            // camera-space value of half the free width, and horizontal clamping is turned off so
            // that shift is not undone.
            if (mapWidth / camera.zoom < getWidth()) {
                checkX = false;
                // With widget x 0, width 800, KConfig width 800, no offset, zoom 1 and a 400 px
                // map: the free half is 200, temp.x = (200 - 400) + pos.x, and subtracting it
                // leaves the camera at 200, the map's middle.
                translateToCameraPoint((getWidth() - mapWidth / camera.zoom) / 2, 0, temp);
                point.add(-temp.x, 0, 0);
            }
            if (mapHeight / camera.zoom < getHeight()) {
                checkY = false;
                translateToCameraPoint(0, (getHeight() - mapHeight / camera.zoom) / 2, temp);
                point.add(0, -temp.y, 0);
            }

            float pxLeft = 0;
            float pyLeft = getHeight();
            float pxRight = getWidth();
            float pyRight = 0;

            translateToCameraPoint(pxRight, pyRight, temp);
            // The widget's bottom-right corner must stay inside the map: zoom 1, KConfig width
            // 800, map 1000 wide and camera x 700 give a right edge of 400 + 700 = 1100, so the
            // camera moves back 100 to 600.
            if (checkX && temp.x > mapWidth) {
                point.add(-(temp.x - mapWidth), 0, 0);
            }
            if (checkY && temp.y < 0) {
                point.add(0, -temp.y, 0);
            }
            // Top-left corner, tested after the bottom-right fixes; when an axis overflows on both
            // sides this later shift decides the position.
            translateToCameraPoint(pxLeft, pyLeft, temp);
            if (checkX && temp.x < 0) {
                point.add(-temp.x, 0, 0);
            }
            if (checkY && temp.y > mapHeight) {
                point.add(0, -(temp.y - mapHeight), 0);
            }
            camera.position.set(point);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(painter!=null){
            painter.onPaint(batch,this);
        }
        if (renderer != null) {
            Batch render_batch = renderer.getBatch();
            // The stage batch is ended so the renderer's own batch can draw, and begun again so
            // the caller's batch is drawing again on return.
            batch.end();
            // The hooks run outside renderer.render(), which begins and ends its batch itself, so
            // a hook drawing with that batch must begin and end it.
            onRenderBackground(renderer,render_batch);
            render(renderer);
            onRenderExtra(renderer,render_batch);
            batch.begin();
        }
    }

    /**
     * Affects the conversions and, from the next update(), the clamping; it does not move the
     * camera itself.
     */
    public void setOffset(float ox, float oy) {
        this.ox = ox;
        this.oy = oy;
    }

    protected void render(BatchTiledMapRenderer renderer) {
        // Subclasses can override this to draw the map their own way.
        renderer.render();
    }
    protected void onRenderBackground(BatchTiledMapRenderer renderer,Batch batch) {

    }
    protected void onRenderExtra(BatchTiledMapRenderer renderer,Batch batch) {

    }

    public final TMX getTmx() {
        return tmx;
    }

    public final TiledMap getTiledMap() {
        return tiledMap;
    }

    public final OrthographicCamera getCamera() {
        return camera;
    }

    public final TiledMapRenderer getRenderer() {
        return renderer;
    }


    //region apis  地图取值能力
    public final TiledMapTileLayer getMapLayer(final String name) {
        // Returns the first tile layer whose name equals the given name exactly, or null if none
        // does.
        return filter(new MapLayerFilter() {
            @Override
            public boolean accept(TiledMapTileLayer layer) {
                return layer.getName().equals(name);
            }
        });
    }

    public final MapLayer getObjectLayer(final String name) {
        return filter(new ObjectLayerFilter() {
            @Override
            public boolean accept(MapLayer layer) {
                return layer.getName().equals(name);
            }
        });
    }

    /**
     * Scans layers in map order and returns the first accepted tile layer; other layer kinds are
     * never passed to the filter, and null means no match.
     */
    public final TiledMapTileLayer filter(MapLayerFilter filter) {
        MapLayers layers = tiledMap.getLayers();
        for (int i = 0; i < layers.getCount(); i++) {
            MapLayer layer = layers.get(i);
            if (layer instanceof TiledMapTileLayer) {
                TiledMapTileLayer tl = (TiledMapTileLayer) layer;
                if (filter.accept(tl))
                    return tl;
            }
        }
        return null;
    }

    /**
     * Counterpart for every layer that is not a tile layer, such as object layers; null when none
     * is accepted.
     */
    public final MapLayer filter(ObjectLayerFilter filter) {
        MapLayers layers = tiledMap.getLayers();
        for (int i = 0; i < layers.getCount(); i++) {
            MapLayer layer = layers.get(i);
            if (!(layer instanceof TiledMapTileLayer)) {
                if (filter.accept(layer))
                    return layer;
            }
        }
        return null;
    }

    /**
     * Visits columns left to right and, within each, rows from y 0 upward, skipping empty cells;
     * returns the first accepted cell or null.
     */
    public final TiledMapTileLayer.Cell filter(TiledMapTileLayer layer, CellFilter filter) {
        for (int x = 0; x < layer.getWidth(); x++) {
            for (int y = 0; y < layer.getHeight(); y++) {
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                if (cell != null) {
                    if (filter.accept(cell, x, y))
                        return cell;
                }
            }
        }
        return null;
    }

    public final List<TiledMapTileLayer.Cell> getAllCells(TiledMapTileLayer layer) {
        final List<TiledMapTileLayer.Cell> lc = new ArrayList<TiledMapTileLayer.Cell>();
        filter(layer, new CellFilter() {
            @Override
            public boolean accept(TiledMapTileLayer.Cell cell, int x, int y) {
                lc.add(cell);
                // Returning false keeps the scan going, so the list ends with every non-empty
                // cell, or empty for an empty layer.
                return false;
            }
        });
        return lc;
    }

    public final MapController getMapController(){
        // Each call builds a new controller that adds another gesture listener to this widget.
        return new MapController(this);
    }

    /**
     * Callbacks with no-op defaults; override only the events needed.
     */
    public static abstract class MapListener {
        public void onTap(TMXWidget w, KPoint p, int c) {

        }

        public void onLongPressed(TMXWidget w, KPoint p) {

        }
    }

    public static class MapController {
        TMXWidget w;
        boolean zoom = true;
        boolean drag = true;

        public MapController(TMXWidget w) {
            this.w = w;
            // The libGDX arguments are a 20 px tap square half-size, a 0.4 s tap count interval, a
            // 0.33 s long press and a 0.15 s fling delay.
            w.addListener(new ActorGestureListener(20, 0.4f, 0.33f, 0.15f) {
                @Override
                public boolean longPress(Actor actor, float x, float y) {
                    KPoint p = w.translateToMapPoint(x, y);
                    onLongPressed(w, p);
                    // Returning true consumes the gesture, so no tap follows the long press.
                    return true;
                }

                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    // x and y are local to the widget; translateToMapPoint adds the widget
                    // position to reach camera space.
                    KPoint p = w.translateToMapPoint(x, y);
                    onTap(w, p, count);
                }

                @Override
                public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                    if (drag) {
                        float zoom = w.getZoom();
                        // Scaled by zoom and negated so the map follows the finger: dragging 10 px
                        // right at zoom 2 moves the camera 20 map pixels left.
                        w.translate(-deltaX * zoom, -deltaY * zoom);
                    }
                }

                @Override
                public void zoom(InputEvent event, float initialDistance, float distance) {
                    if (zoom) {
                        // Sets the ratio from the start of the pinch directly: spreading fingers
                        // from 100 to 200 px gives zoom 0.5, a closer view.
                        w.setZoom(initialDistance / distance);
                    }
                }
            });
        }

        protected void onLongPressed(TMXWidget w, KPoint p) {
            if (mapListener != null)
                mapListener.onLongPressed(w, p);
        }

        protected void onTap(TMXWidget w, KPoint p, int c) {
            if (mapListener != null)
                mapListener.onTap(w, p, c);
        }

        private MapListener mapListener;

        public void setMapListener(MapListener mapListener) {
            this.mapListener = mapListener;
        }

        /**
         * true registers a key listener under this controller through KGame; false removes it.
         */
        public final void setKeyControl(boolean control) {
            if (control)
                KGame.addKeyListener(this, new InputListener() {
                    @Override
                    public boolean keyDown(InputEvent event, int keycode) {
                        if (control) {
                            KPoint p = w.getCenterByMapPoint();
                            // These keys are caught first and do nothing here.
                            if (keycode == Input.Keys.F1
                                    || keycode == Input.Keys.W
                                    || keycode == Input.Keys.S
                                    || keycode == Input.Keys.A
                                    || keycode == Input.Keys.D) {

                            } else if (keycode == Input.Keys.UP) {
                                // Moves one tile from the tile holding the center;
                                // setCenterByMapPoint ignores steps that leave the map.
                                w.setCenterByMapPoint(p.x, p.y + 1);
                            } else if (keycode == Input.Keys.DOWN) {
                                w.setCenterByMapPoint(p.x, p.y - 1);
                            } else if (keycode == Input.Keys.LEFT) {
                                w.setCenterByMapPoint(p.x - 1, p.y);
                            } else if (keycode == Input.Keys.RIGHT) {
                                w.setCenterByMapPoint(p.x + 1, p.y);
                            } else if (keycode == Input.Keys.PAGE_UP) {
                                // Steps of 0.2 while above 0.33: from 1.0 it goes 0.8, 0.6, 0.4,
                                // then 0.2, where it stops; PAGE_DOWN stops after passing 3.3, at
                                // about 3.4.
                                if (w.getZoom() > .33f)
                                    w.setZoom(w.getZoom() - 0.2f);
                            } else if (keycode == Input.Keys.PAGE_DOWN) {
                                if (w.getZoom() < 3.3f)
                                    w.setZoom(w.getZoom() + 0.2f);
                            }
                        } else if (zoom) {
                            if (keycode == Input.Keys.PAGE_UP) {
                                if (w.getZoom() > .33f)
                                    w.setZoom(w.getZoom() - 0.2f);
                            } else if (keycode == Input.Keys.PAGE_DOWN) {
                                if (w.getZoom() < 3.3f)
                                    w.setZoom(w.getZoom() + 0.2f);
                            }
                        }
                        // InputListener's default returns false, so the key event is not marked
                        // handled.
                        return super.keyDown(event, keycode);
                    }
                });
            else
                KGame.removeKeyListener(this);
        }

        public final void setZoom(boolean zoom) {
            this.zoom = zoom;
        }

        public final void setDrag(boolean drag) {
            this.drag = drag;
        }

        /**
         * Removes only the key listener; the gesture listener stays on the widget.
         */
        public void release(){
            KGame.removeKeyListener(this);
        }
    }

    /**
     * Predicate on tile layers, used by filter(MapLayerFilter).
     */
    public interface MapLayerFilter {
        boolean accept(TiledMapTileLayer layer);
    }

    /**
     * Predicate on layers that are not tile layers, used by filter(ObjectLayerFilter).
     */
    public interface ObjectLayerFilter {
        boolean accept(MapLayer layer);
    }

    /**
     * Predicate on a non-empty cell and its column and row.
     */
    public interface CellFilter {
        boolean accept(TiledMapTileLayer.Cell cell, int x, int y);
    }
    //endregion
}
