/*
 * An actor that plays a Spine skeleton inside a scene2d stage. Every constructor ends in init,
 * which builds the skeleton, its AnimationState, a name map of its animations and a shared
 * PolygonSpriteBatch. Each frame, act advances the animation state, applies it to the skeleton,
 * moves the skeleton to the actor's position, and refreshes the hit-test bounds. Then draw pauses
 * the stage batch, renders the skeleton through the polygon batch and resumes the stage batch. The
 * play and add methods put animations on track 0, but only for names found in the map, and
 * containsPoint tests points against the bounds refreshed in act.
 */
package elrotix.gdx.scene.model.spine;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateListener;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.SkeletonRendererDebug;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Spine模型控件
 */
public class SpineWidget extends Actor {
    /**
     * 是否显示SpineDebugRenderer
     */
    private static boolean showRendererDebug = false;
    /**
     * 模型渲染
     */
    protected SkeletonRenderer renderer = new SkeletonRenderer();
    /**
     * 设置显示 Debug
     */
    protected SkeletonRendererDebug debugRenderer;
    /**
     * Created in init from the skeleton data and posed again in every act.
     */
    protected Skeleton skeleton;
    /**
     * Always refers to the static sharedBatch, so widgets must not keep it begun between draws.
     */
    protected PolygonSpriteBatch polygonSpriteBatch;
    private static PolygonSpriteBatch sharedBatch;
    /**
     * The Gdx.app that sharedBatch was created under, compared by reference in init.
     */
    private static Application sharedBatchApp;
    /**
     * Filled from the skeleton's bounding-box attachments by updateSkeletonBounds and read by
     * containsPoint.
     */
    protected SkeletonBounds skeletonBounds = new SkeletonBounds();
    /**
     * 动画列表
     */
    protected HashMap<String, String> animations = new HashMap<String, String>();
    /**
     * Every play and add call uses track 0 of this state, so a new play replaces whatever that
     * track was showing.
     */
    private AnimationState state;
    /**
     * 自动更新遮罩孤形
     */
    private boolean autoUpdateSkeletonBounds = true;
    /**
     * Set by play even when the name is not an animation of this skeleton.
     */
    private String lastPlay;
    /**
     * Degrees for the root bone, applied in act and setSkeletonPosition. A value of 0 means the
     * root bone's rotation is not written at all.
     */
    private float rotation;

    /**
     * 创建骨骼动画
     *
     * @param skeletonJson 骨骼动画Json解析器
     * @param skeletonData 骨骼数据
     * @param scale        缩放比例
     * @param timeScale    播放速度
     */
    public SpineWidget(SkeletonJson skeletonJson, SkeletonData skeletonData, float scale, float timeScale) {
        // init must finish before any other method runs, because skeleton and state are null until
        // it does.
        init(skeletonJson, skeletonData, scale, timeScale);
    }

    /**
     * 创建骨骼动画
     *
     * @param atlas     骨骼图片打包信息
     * @param json      骨骼动画信息
     * @param scale     缩放比例
     * @param timeScale 播放速度
     */
    public SpineWidget(String atlas, String json, float scale, float timeScale) {
        SpineCache.SpineData spineData = SpineCache.load(atlas, json);
        SkeletonJson skeletonJson = spineData.getSkeletonJson();
        SkeletonData skeletonData = spineData.getSkeletonData();

        init(skeletonJson, skeletonData, scale, timeScale);
    }

    /**
     * 创建骨骼动画
     */
    public SpineWidget(Spine spine) {
        // A speed of 0 leaves the AnimationState at its default speed.
        this(spine.getAtlas(), spine.getJson(), spine.getScale(), spine.getSpeed());
    }

    /**
     * 创建骨骼动画
     *
     * @param atlas  骨骼图片打包信息
     * @param json   骨骼动画信息
     */
    public SpineWidget(String atlas, String json) {
        // A scale of 0 means no scaling: init then skips both the parser scale and the root bone
        // scale.
        this(atlas, json, 0);
    }

    /**
     * 创建骨骼动画
     *
     * @param atlas  骨骼图片打包信息
     * @param json   骨骼动画信息
     * @param scale  缩放比例
     */
    public SpineWidget(String atlas, String json, float scale) {
        // A timeScale of 0 leaves the AnimationState at its own time scale.
        this(atlas, json, scale, 0);
    }

    /**
     * 创建骨骼动画
     */
    public SpineWidget(SkeletonJson skeletonJson, SkeletonData skeletonData) {
        // Both zeros keep the data's size and the state's default speed.
        this(skeletonJson, skeletonData, 0, 0);
    }

    /**
     * The actor size comes from the unscaled data width and height, even when the root bone is
     * scaled.
     */
    private final void init(SkeletonJson skeletonJson, SkeletonData skeletonData, float scale, float timeScale) {
        // 创建模型渲染
        renderer.setPremultipliedAlpha(true);

        // Reads the static flag once, so changing it later affects only new widgets; setShowDebug
        // changes it for this one.
        if (showRendererDebug) {
            debugRenderer = new SkeletonRendererDebug();
        }
        // 设置缩放大小
        if (scale != 0) {
            // The shared parser's scale only affects later reads through it; this widget's
            // skeleton is scaled by its root bone below, as the data is already built and cached.
            skeletonJson.setScale(scale);
        }
        // 初始化骨骼数据
        this.setSize(skeletonData.getWidth(), skeletonData.getHeight());

        /** 获取骨骼中的动画列表 */
        animations.clear();
        // Name maps to itself, so containsKey checks whether a name is valid, and duplicate names
        // collapse into one entry.
        Array<Animation> animationList = skeletonData.getAnimations();
        for (Animation anim : animationList) {
            animations.put(anim.getName(), anim.getName());
        }

        /** 根据骨骼数据初始化动画skeleton */
        skeleton = new Skeleton(skeletonData);
        if (scale != 0) {
            // For example, a scale of 0.5 halves every world transform below the root, while the
            // actor keeps the unscaled size set above.
            skeleton.getRootBone().setScale(scale);
        }

        // Defining mixing between animations.
        AnimationStateData stateDate = new AnimationStateData(skeletonData);
        // No mix durations are set, so switching animations uses the default mix of the state
        // data.
        state = new AnimationState(stateDate);

        // The widgets of an application share one PolygonSpriteBatch, as each draws between its
        // own begin and end; a new application, with a new GL context, gets a new one.
        if (sharedBatch == null || sharedBatchApp != Gdx.app) {
            sharedBatch = new PolygonSpriteBatch();
            sharedBatchApp = Gdx.app;
        }
        polygonSpriteBatch = sharedBatch;

        // Zero is skipped here, so setTimeScale(0) is never called during construction.
        if (timeScale != 0) {
            setTimeScale(timeScale);
        }
    }

    /**
     * 设置是否显示 Renderer Debug
     */
    public void setShowDebug(boolean showDebug) {
        // Each true call makes a fresh debug renderer; false drops it, so draw skips debug
        // drawing.
        if (showDebug) {
            debugRenderer = new SkeletonRendererDebug();
        } else {
            debugRenderer = null;
        }
    }

    /**
     * 设置模型的播放速度,1x为正常播放速度
     */
    public final void setSpeed(float speed) {
        setTimeScale(speed);
    }

    /**
     * 设置模型的播放速度
     */
    public final void setTimeScale(float timeScale) {
        // Scales the delta that act passes to state.update; for example, 2 advances the animation
        // at twice the frame time.
        state.setTimeScale(timeScale);
    }

    /**
     * 播放默认的第一个动作
     */
    public final void play() {
        // The chosen name is the first key in HashMap iteration order, not necessarily the first
        // animation in the skeleton data; it loops with no listener.
        if (animations.size() > 0) {
            play(animations.keySet().iterator().next(), true, null);
        }
    }

    /**
     * 播放默认的第一个动作
     */
    public final void play(AnimationStateListener listener) {
        // Plays once. When the skeleton has no animations, the listener is called directly, so it
        // must not be null in that case.
        if (animations.size() > 0) {
            play(animations.keySet().iterator().next(), false, listener);
        } else {
            // 回调完成动画,不然可能会导致持续的等待当前动画完成
            listener.complete(0, 0);
        }
    }

    /**
     * 播放制定动画名称
     */
    public final void play(String playName, boolean loop) {
        play(playName, loop, null);
    }

    /**
     * 播放制定动画名称,不循环播放
     */
    public final void play(String playName, AnimationStateListener listener) {
        play(playName, false, listener);
    }

    /**
     * 播放制定动画名称并设置回调Listener
     */
    public final void play(String name, boolean loop, AnimationStateListener listener) {
        // Unknown names never reach the state, which would otherwise need an animation it cannot
        // find.
        if (animations.containsKey(name)) {
            state.setAnimation(0, name, loop, listener);
        } else if (listener != null) {
            // 回调完成动画,不然可能会导致持续的等待当前动画完成
            listener.complete(0, 0);
        }
        // Recorded after both branches, so getLastPlay can return a name that never played.
        lastPlay = name;
    }

    /**
     * 添加播放一个新的制定动画
     */
    public final void add(String name) {
        add(name, true);
    }

    /**
     * 添加播放一个新的制定动画
     * @param repeat 是否循环
     */
    public final void add(String name, boolean repeat) {
        add(name, repeat, null);
    }

    /**
     * 添加播放一个新的制定动画
     */
    public final void add(String name, boolean repeat, AnimationStateListener listener) {
        if (animations.containsKey(name)) {
            // Queued after the current track-0 entry with no delay. Unknown names are ignored, and
            // unlike play the listener is not called.
            state.addAnimation(0, name, repeat, 0, listener);
        }
    }

    /**
     * 是否存在指定动画
     */
    public final boolean hasAnimation(String name) {
        return animations.containsKey(name);
    }

    /**
     * 水平翻转
     */
    public final void setFlipX(boolean flip) {
        skeleton.setFlipX(flip);
    }

    /**
     * 更新当前具有区域内才可点击的组件区域
     *
     * @param slotName      插槽名称
     * @param attachmentName 附件名称
     */
    public final void setBoundingBox(String slotName, String attachmentName) {
        // Shows the named attachment in the slot; its polygon joins skeletonBounds at the next
        // bounds update.
        skeleton.setAttachment(slotName, attachmentName);
    }

    /**
     * 判断点在不在当前动画文件内，新需要配置指定的点。 EX: Spine.setBoundingBox("BoundingBox",
     * "Box") <br>
     * 表示的含义是：在附件名为BoundingBox插槽中的，名为Box的特征点组。 在动画合成的时候需要设置
     */
    public final BoundingBoxAttachment containsPoint(int stageX, int stageY) {
        // The cheap box test runs first; the polygon test then returns the hit attachment, and a
        // miss returns null.
        if (skeletonBounds != null && skeletonBounds.aabbContainsPoint(stageX, stageY)) {
            return skeletonBounds.containsPoint(stageX, stageY);
        }
        return null;
    }

    /**
     * 设置显示的位置
     */
    public final void setSkeletonPosition(float x, float y) {
        // Poses the skeleton at once without waiting for act, but the next act moves it back to
        // the actor's getX and getY.
        skeleton.setPosition(x, y);
        if (rotation != 0) {
            skeleton.getRootBone().setRotation(rotation);
        }
        skeleton.updateWorldTransform();
        updateSkeletonBounds();

        // A zero delta reapplies the current animation time without advancing it.
        state.update(0);
        state.apply(skeleton);
    }

    public final Skeleton getSkeleton() {
        return skeleton;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The animation is advanced and applied before the position and world transform are set,
        // so the pose drawn this frame uses this frame's time.
        state.update(delta);
        state.apply(skeleton);

        skeleton.setPosition(getX(), getY());
        if (rotation != 0) {
            skeleton.getRootBone().setRotation(rotation);
        }
        skeleton.updateWorldTransform();
        // With auto update off, containsPoint sees the bounds from the last manual
        // updateSkeletonBounds call.
        if (autoUpdateSkeletonBounds) {
            updateSkeletonBounds();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // 将batch暂停，使用pologonSpriteBatch渲染
        batch.end();

        // The stage batch was ended just above, so only one batch is drawing at a time.
        polygonSpriteBatch.begin();
        // Copying both matrices puts the skeleton in the same coordinate space the stage batch was
        // using.
        polygonSpriteBatch.setProjectionMatrix(batch.getProjectionMatrix());
        polygonSpriteBatch.setTransformMatrix(batch.getTransformMatrix());

        // Any exception from drawing stops inside this block, so end is still reached and the
        // shared batch is not left begun.
        try {
            renderer.draw(polygonSpriteBatch, skeleton);
        } catch (Exception e) {
        }
        polygonSpriteBatch.end();

        if (debugRenderer != null) {
            // The debug shapes use the same matrices, so they line up with the drawn skeleton.
            debugRenderer.getShapeRenderer().setProjectionMatrix(polygonSpriteBatch.getProjectionMatrix());
            debugRenderer.getShapeRenderer().setTransformMatrix(polygonSpriteBatch.getTransformMatrix());
            debugRenderer.draw(skeleton);
        }

        // 重新 begin
        batch.begin();
    }

    /**
     * 更新遮罩孤形范围
     */
    public final void updateSkeletonBounds() {
        // Passing true also recomputes the box that the first test in containsPoint uses.
        skeletonBounds.update(skeleton, true);
    }

    /**
     * 更新遮罩孤形范围
     */
    public final void updateSkeletonBounds(boolean updateAabb) {
        // With false, the box keeps its previous extent while the polygons move.
        skeletonBounds.update(skeleton, updateAabb);
    }

    /**
     * 获取遮罩孤形范围
     */
    public final SkeletonBounds getSkeletonBounds() {
        return skeletonBounds;
    }

    /**
     * 设置是否绘画前自动更新遮罩孤形组
     */
    public final void setAutoUpdateSkeletonBounds(boolean autoUpdateSkeletonBounds) {
        this.autoUpdateSkeletonBounds = autoUpdateSkeletonBounds;
    }

    @Override
    public void setRotation(float degrees) {
        // super is not called, so the Actor's own rotation stays unchanged and the rotation
        // reaches only the root bone.
        this.rotation = degrees;
    }

    /**
     * 最后一次播放的动作名称
     */
    public final String getLastPlay() {
        return lastPlay;
    }

    /**
     * 获取所有动画列表
     */
    public final List<String> getAnimations() {
        // Returns a new list, so changing it leaves the widget untouched; its order is HashMap
        // order.
        List<String> result = new ArrayList<String>();
        Iterator<String> ls = animations.keySet().iterator();
        while (ls.hasNext()) {
            String key = ls.next();
            result.add(key);
        }
        return result;
    }

    /**
     * 设置之后创建的控件是否显示Spine的调试渲染
     */
    public final static void setShowRendererDebug(boolean show) {
        // Affects only widgets whose init runs after this call.
        showRendererDebug = show;
    }

    /**
     * 动画播放的监听
     */
    public static class SpineListener implements AnimationStateListener {

        /**
         * Every callback is empty, so a subclass overrides only the ones it needs and passes
         * itself to play or add.
         */
        @Override
        public void start(int trackIndex) {
        }

        @Override
        public void event(int trackIndex, Event event) {
        }

        @Override
        public void complete(int trackIndex, int loopCount) {
        }

        @Override
        public void end(int trackIndex) {
        }

    }

}
