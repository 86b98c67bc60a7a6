/*
 * A scene model made of layers (each a KViewLink with a depth z) and a camera offset ox, oy.
 * updateOrder keeps the layer list sorted by z from deepest to nearest; it runs on every add and
 * remove and again when the widget is built. toActor creates a Group with one child per layer in
 * that order and calls place. place runs again on every act, shifting each child by the offset
 * scaled by 1 - z. get hit-tests the layers starting from the nearest.
 */
package elrotix.gdx.scene.model.views;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.elrotix.util.fields.FieldAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import elrotix.gdx.scene.model.KRect;
import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.KViewLink;

/**
 * 摄像机场景
 */
@FieldAnnotation(nameTo = "摄像机场景", check = true)
public class KCameraScene extends KView {

    /**
     * 摄像机偏移x
     */
    @FieldAnnotation(nameTo = "摄像机偏移X")
    protected float ox;

    /**
     * 摄像机偏移y
     */
    @FieldAnnotation(nameTo = "摄像机偏移Y")
    protected float oy;

    /**
     * 图层列表
     */
    @FieldAnnotation(nameTo = "图层列表")
    protected List<KLayer> layers = new ArrayList<KLayer>();

    /**
     * 获取摄像机偏移X
     */
    public final float getOx() {
        return ox;
    }

    /**
     * 设置摄像机偏移X
     */
    public final void setOx(float ox) {
        this.ox = ox;
    }

    /**
     * 获取摄像机偏移Y
     */
    public final float getOy() {
        return oy;
    }

    /**
     * 设置摄像机偏移Y
     */
    public final void setOy(float oy) {
        this.oy = oy;
    }

    /**
     * 获取图层列表
     */
    public final List<KLayer> getLayers() {
        return layers;
    }

    /**
     * 设置图层列表
     */
    public final void setLayers(List<KLayer> layers) {
        this.layers = layers;
    }

    /**
     * 添加一个视图为一个图层.
     */
    public final void addLayer(KView view) {
        // Wraps the view in a new layer with z 0 and sorts it into place.
        KLayer layer = new KLayer(view);
        this.addLayer(layer);
    }

    /**
     * 添加一个图层
     */
    public final void addLayer(KLayer view) {
        this.layers.add(view);
        updateOrder();
    }

    /**
     * 移除图层
     */
    public final void removeLayer(KView view) {
        // The list is re-sorted after removal.
        layers.remove(view);
        updateOrder();
    }

    /**
     * 更新图层顺序
     */
    public final void updateOrder() {
        Collections.sort(this.getLayers(), new Comparator<KLayer>() {
            public int compare(KLayer l1, KLayer l2) {
                // Sorts by descending z. Values are multiplied by 1000 before the int cast, so
                // depths closer than 0.001 compare equal and keep their order, since
                // Collections.sort is stable. For example, compare(0.8, 0.3) is 300 - 800 = -500,
                // so 0.8 comes first.
                return (int) (l2.getZ() * 1000 - l1.getZ() * 1000);
            }
        });
    }

    /**
     * 获取指定坐标处的图层.
     */
    public final KLayer get(int x, int y) {

        final KRect rect = new KRect();

        // Scans from the end, where the lowest z and topmost-drawn layers sit, so the layer
        // visible at the point wins; returns null if none contains it.
        for (int i = layers.size() - 1; i >= 0; --i) {

            KLayer layer = layers.get(i);
            rect.set(layer.x, layer.y, layer.w, layer.h);

            if (rect.contain(x, y)) {
                return layer;
            }
        }
        return null;
    }

    @Override
    public Actor toActor() {
        KCameraSceneWidget widget = new KCameraSceneWidget(this);
        fillTo(widget);
        // Positions the children once so they are right before the first act.
        widget.place();
        return widget;
    }

    /**
     * 场景界面.
     * Each layer's linked view, deepest first, shifted by the camera offset the less the
     * deeper the layer (z 0 moves with the camera, z 1 stays).
     */
    public static class KCameraSceneWidget extends Group implements KTextureFilterable {
        private final KCameraScene scene;

        public KCameraSceneWidget(KCameraScene scene) {
            this.scene = scene;
            scene.updateOrder();
            // Child i is built from layers.get(i); place depends on this index match, so the layer
            // list must not change while the widget exists.
            for (KLayer layer : scene.layers)
                addActor(layer.toActor());
        }

        /** Places the layers for the scene's current camera offset; y is top-down as in scenes. */
        public final void place() {
            for (int i = 0; i < scene.layers.size(); i++) {
                KLayer layer = scene.layers.get(i);
                // For example, ox 100 and z 0.25 give depth 0.75, so the layer moves 75 to the
                // left.
                float depth = 1 - layer.getZ();
                // y is flipped from top-down: a widget 600 high, layer y 50 and h 100 gives 450,
                // plus oy times depth.
                getChild(i).setPosition(layer.x - scene.ox * depth, getHeight() - layer.y - layer.h + scene.oy * depth);
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Re-placing on every frame lets changes to ox and oy take effect without rebuilding.
            place();
        }

        /** Reports the textures of the layers' views. */
        @Override
        public void doTextureFilter(KTextureFilter filter) {
            // Only children that implement KTextureFilterable are asked.
            for (Actor actor : getChildren())
                if (actor instanceof KTextureFilterable)
                    ((KTextureFilterable) actor).doTextureFilter(filter);
        }
    }

    /**
     * 图层
     */
    @FieldAnnotation(mask = {"clazzName", "sourceName", "animation", "backgroundColor", "w", "h"}, check = true, nameTo = "图层")
    public static class KLayer extends KViewLink {

        /**
         * 图层的深度
         */
        @FieldAnnotation(nameTo = "纵深", description = "取值在0和1之间 ")
        protected float z;

        public KLayer() {
        }

        public KLayer(KView view) {
            super(view);
        }

        public final float getZ() {
            return z;
        }

        public final void setZ(float z) {
            this.z = z;
        }

    }
}
