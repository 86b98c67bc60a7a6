/*
 * A scene2d Stage with a stretching viewport, sized from the config, a widget group or a scene
 * model; the last two become the root actor. Key events go first to KGame's static handlers. If
 * those don't consume them, they are fired straight at the root widget group instead of a
 * keyboard-focus actor. Mouse wheel input also reaches KGame first. Texture release and texture
 * filtering go through KGame and an optional user object.
 */
package elrotix.gdx.scene.model.views;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import elrotix.gdx.scene.model.KConfig;
import elrotix.gdx.scene.model.KGame;
import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.model.KView;

/**
 * KStage 用于绑定渲染 Actor
 */
public class KStage extends Stage implements KGame.KStageListener, KTextureFilterable {
    private KViewGroup.KWidgetGroup widgetGroup;

    private KScene scene;

    public KStage() {
        this(KConfig.width, KConfig.height);
    }

    public KStage(int width, int height) {
        // Scaling.stretch maps the virtual size onto the whole screen without keeping the aspect
        // ratio.
        super(new ScalingViewport(Scaling.stretch, width, height,
                new OrthographicCamera()));
    }

    /**
     * The group's current size fixes the viewport's virtual size; later resizes of the group do
     * not change it.
     */
    public KStage(KViewGroup.KWidgetGroup group) {
        super(new ScalingViewport(Scaling.stretch, group.getWidth(),
                group.getHeight(), new OrthographicCamera()));
        widgetGroup = group;
        addActor(widgetGroup);
    }

    /**
     * 从模型建立可渲染的场景
     *
     * @param scene
     */
    public KStage(KScene scene) {
        // The viewport takes the scene model's w and h, and the root group is built from the same
        // model.
        super(new ScalingViewport(Scaling.stretch, scene.w, scene.h,
                new OrthographicCamera()));
        this.scene = scene;
        widgetGroup = new KViewGroup.KWidgetGroup(scene);
        addActor(widgetGroup);
    }

    /**
     * 初始化场景 主要是初始化模型 并对模型的实现与逻辑对应
     */
    protected void onGDXInit(KView view, KViewGroup.KWidgetGroup widgetGroup) {
    }

    /**
     * 键盘按下按钮 并及时反馈 与点击类似
     */
    @Override
    public boolean keyDown(int keyCode) {
        // Without a root group the stage's own handling applies, which targets the keyboard-focus
        // actor.
        if (widgetGroup == null) {
            return super.keyDown(keyCode);
        }
        // A true result from KGame consumes the key before any actor sees it.
        if (KGame.keyDown(null, keyCode)) {
            return true;
        }
        // The event comes from a pool. handled has to be read before Pools.free resets it for
        // reuse.
        InputEvent event = Pools.obtain(InputEvent.class);
        event.setStage(this);
        event.setType(InputEvent.Type.keyDown);
        event.setKeyCode(keyCode);
        // Fired on the root group itself, so listeners on that group and on its ancestors get it,
        // not deeper children.
        widgetGroup.fire(event);
        boolean handled = event.isHandled();
        Pools.free(event);
        return handled;
    }

    @Override
    public boolean keyUp(int keyCode) {
        if (widgetGroup == null) {
            return super.keyUp(keyCode);
        }
        // Same order as keyDown: KGame first, then the root group.
        if (KGame.keyUp(null, keyCode)) {
            return true;
        }
        InputEvent event = Pools.obtain(InputEvent.class);
        event.setStage(this);
        event.setType(InputEvent.Type.keyUp);
        event.setKeyCode(keyCode);
        widgetGroup.fire(event);
        boolean handled = event.isHandled();
        Pools.free(event);
        return handled;
    }

    /**
     * The mouse wheel reaches the game-level listeners first, as keys do.
     */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        // amountY is truncated to int, so a 0.5 step reaches KGame as 0. The stage handles the
        // scroll only when KGame returns false.
        return KGame.mouseWheelMoved((int) amountY) || super.scrolled(amountX, amountY);
    }

    /**
     * 绘制 开启透明度
     */
    @Override
    public void draw() {
        // Blending is switched on before every draw, so the alpha of textures and tints is
        // honoured.
        getBatch().enableBlending();
        super.draw();
    }

    @Override
    public void onCharge() {
    }

    @Override
    public void onLostCharge() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean onKeyBack() {
        return false;
    }


    /**
     * 释放场景使用的纹理
     */
    @Override
    public void onRelease() {
        // Passes this stage to KGame, which frees the textures it uses.
        KGame.cleanTexture(this);
    }

    @Override
    public void doTextureFilter(KTextureFilter textureFilter) {
        // Only the user object is asked to filter; nothing else on the stage is visited here.
        if (userObject != null && userObject instanceof KTextureFilterable) {
            ((KTextureFilterable) userObject).doTextureFilter(textureFilter);
        }
    }

    /**
     * 获取根部控件
     */
    public KViewGroup.KWidgetGroup getWidgetGroup() {
        return widgetGroup;
    }

    public KScene getScene() {
        return scene;
    }

    private Object userObject;

    /**
     * 自定义对象
     */
    public final void setUserObject(Object object) {
        userObject = object;
    }

    public final Object getUserObject() {
        return userObject;
    }
}
