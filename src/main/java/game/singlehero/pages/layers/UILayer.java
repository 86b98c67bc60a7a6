/*
 * Builds the battle HUD from the "ui" scene. Placeholder images are swapped for number and text
 * widgets. The fire toggle, eight role icons and a drag slider are wired up, and user actions go
 * out through UIListener. The owner pushes game state in with setStone, setGem, setCastleLife,
 * updateMana and initCD, and gold and gem counts also arrive by KBroadcast under UPDATE_GOLD and
 * UPDATE_GEM. A one-unit TimerAction advances an elapsed-time counter shown as minutes and
 * seconds. While pause is set, act is skipped entirely, which freezes that timer, the arrow
 * animation and the child widgets.
 */
package game.singlehero.pages.layers;

import android.annotation.SuppressLint;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elrotix.android.utils.ToastUtil;

import game.singlehero.model.Role;
import game.singlehero.util.SoundPlay;
import game.singlehero.widgets.CastleWidget;
import game.singlehero.widgets.NumberWidget;
import game.singlehero.widgets.ProgressBarWidget;
import game.singlehero.widgets.RoleIconWidget;
import game.singlehero.widgets.TextWidget;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.spine.Spine;
import elrotix.gdx.scene.model.spine.SpineCache;
import elrotix.gdx.scene.model.views.KImage.KImageWidget;
import elrotix.gdx.scene.model.views.KScene;
import elrotix.gdx.scene.model.views.KViewGroup.KWidgetGroup;
import elrotix.gdx.scene.util.KBroadcast;
import elrotix.gdx.scene.util.KData;
import elrotix.gdx.scene.util.TimerAction;

/**
 * 界面UI层次
 */
@SuppressLint("DefaultLocale")
public class UILayer extends _Layer {
    private NumberWidget goldNumberWidget;
    private NumberWidget gemNumberWidget;
    private NumberWidget minutesNumberWidget;
    private NumberWidget secondsNumberWidget;
    private TextWidget manaNumberWidget;

    private ProgressBarWidget herosLife;// 蓝方
    private ProgressBarWidget monstersLife;// 红方

    /**
     * Always holds eight icons, one per scene slot. Slots past the size of userRoles have no role.
     */
    private List<RoleIconWidget> icons = new ArrayList<RoleIconWidget>();
    private LogicLayer logicLayer;

    private UIListener listener;

    private KWidgetGroup ui;// UI显示层

    private Actor _arrow;
    /**
     * A request flag that _showArrow consumes. Because _arrow is never reset to null, the arrow
     * can appear at most once in this layer's life.
     */
    private boolean showArrow;
    private List<Role> userRoles;

    private boolean pause;
    /**
     * Counts TimerAction ticks; updateTime treats it as seconds.
     */
    private float time;
    public String mitim;

    private interface Init {
    }

    private interface Fac {
    }

    public static final String UPDATE_GOLD = "ui.g";
    public static final String UPDATE_GEM = "ui.j";

    /**
     * @param logicLayer  逻辑层
     * @param userRoles   玩家可召唤的角色
     * @param uiListener  界面操作的监听
     */
    public UILayer(LogicLayer logicLayer, List<Role> userRoles, UIListener uiListener) {
        // The fields are assigned before init because initRoleIcons reads userRoles and the
        // listeners call listener.
        this.logicLayer = logicLayer;
        this.listener = uiListener;
        this.userRoles = userRoles;
        init();
    }

    private final void setMana(int mana, int maxMana) {
        manaNumberWidget.setText(mana + "/" + maxMana);
    }

    public final void setStone(float stone) {
        // The cast truncates, so 12.9 shows as 12.
        goldNumberWidget.setNumber((int) stone);
    }

    public final void setGem(float gem) {
        gemNumberWidget.setNumber((int) gem);
    }

    public final void initCD(CastleWidget castleWidget) {
        for (RoleIconWidget roleIconWidget : icons) {
            // Every icon gets the same castle cd, including icons that have no role.
            roleIconWidget.setCD(castleWidget.getCastle().cd);
        }
    }

    public final void setCastleLife(CastleWidget castleWidget) {
        if (castleWidget.isHeroCastle()) {
            herosLife.setPercent(castleWidget.getLifePercent());
        } else {
            monstersLife.setPercent(castleWidget.getLifePercent());
        }
    }

    public final void updateMana() {
        CastleWidget castleWidget = logicLayer.getHerosCastle();
        if (castleWidget != null) {
            setMana(castleWidget.getCastleStauts().getMana(), castleWidget.getCastleStauts().getMaxMana());
            try {
                for (RoleIconWidget roleIconWidget : icons) {
                    // Any icon whose updateCover returns false asks for the arrow. An exception
                    // stops the loop for this pass and is only printed.
                    if (roleIconWidget.getRole() != null && !roleIconWidget.updateCover(castleWidget)) {
                        _showArrow();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void updateTime() {
        // For example, time 125 gives m = 2 and s = 5. Minutes are not capped, so 6000 gives 100.
        int _time = (int) time;
        int m = _time / 60;
        int s = _time % 60;
        minutesNumberWidget.setNumber(m, 2);
        secondsNumberWidget.setNumber(s, 2);

        mitim = m + "\ufffd\ufffd" + s + "\ufffd\ufffd";
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    @Override
    public void act(float delta) {
        if (!pause) {
            // Skipping super.act stops every action and child of this layer, not just the clock.
            super.act(delta);
        }
    }

    public final void showArrow() {
        showArrow = true;
    }

    private final void _showArrow() {
        if (showArrow && _arrow == null) {
            showArrow = false;
            _arrow = ui.getActor("jiantou");
            // The actor is looked up by its scene name and stays stored after it is hidden.
            _arrow.setVisible(true);

            MoveByAction action = new MoveByAction() {
                @Override
                protected void end() {
                    // Reversing the amount and restarting makes the arrow swing back and forth by
                    // 20 units, each leg lasting 0.45. The action never finishes.
                    setAmountX(-getAmountX());
                    restart();
                }
            };
            action.setDuration(.45f);
            action.setAmountX(20);

            // Clearing first ensures that only one swing action drives the arrow.
            _arrow.clearActions();
            _arrow.addAction(action);
        }
    }

    private final void _hideArrow() {
        if (_arrow != null) {
            _arrow.clearActions();
            _arrow.setVisible(false);
        }
    }

    private final void init() {
        KScene scene = KData.loadScene("ui");
        ui = (KWidgetGroup) scene.toActor();

        // The ui group itself ignores touches, while its children still receive them.
        ui.setTouchable(Touchable.childrenOnly);
        addActor(ui);

        // ui must be added and loaded before these steps, because each one looks up actors by name
        // in it.
        initFireButton();
        initNumbers();
        initCastleLife();
        initRoleIcons();
        initParabola();
        initAction();
        initBroadcast();
        initArrow();
    }

    private final void initArrow() {
        ui.getActor("jiantou").setVisible(false);
    }

    private final void initBroadcast() {

        KBroadcast.listen(UPDATE_GOLD, new KBroadcast.KBroadcastListener() {
            @Override
            public void onAir(Object... objects) {
                // Reads the Integer carried by the broadcast; whoever posts under these keys must
                // send one.
                int gold = get(Integer.class, objects);
                goldNumberWidget.setNumber(gold);
            }
        });
        KBroadcast.listen(UPDATE_GEM, new KBroadcast.KBroadcastListener() {
            @Override
            public void onAir(Object... objects) {
                int gem = get(Integer.class, objects);
                gemNumberWidget.setNumber(gem);
            }
        });
    }

    private final void initAction() {
        addAction(new TimerAction(1) {
            @Override
            protected boolean onAction() {
                // Each tick adds one, and the display is refreshed right away.
                time++;
                updateTime();
                return false;
            }
        });
    }

    private final void initNumbers() {
        // 魔法值，金币，水晶
        KImageWidget manatext = ui.getImageWidget("magictext");
        // The character set includes "/" so the widget can show text such as "30/100" from
        // setMana.
        manaNumberWidget = new TextWidget("0123456789/", "hollownumber1.png");
        // Each placeholder image lends its position and size to the new widget, which joins the
        // same parent, and the placeholder is then removed.
        manaNumberWidget.setPosition(manatext.getX(), manatext.getY());
        manaNumberWidget.setSize(manatext.getWidth(), manatext.getHeight());
        manatext.getParent().addActor(manaNumberWidget);
        manatext.remove();

        KImageWidget monetext = ui.getImageWidget("monetext");
        goldNumberWidget = getHollowNumberWidget();
        goldNumberWidget.setPosition(monetext.getX(), monetext.getY());
        goldNumberWidget.setSize(monetext.getWidth(), monetext.getHeight());
        monetext.getParent().addActor(goldNumberWidget);
        monetext.remove();

        KImageWidget gemWidget = ui.getImageWidget("gemtext");
        gemNumberWidget = getHollowNumberWidget();
        gemNumberWidget.setPosition(gemWidget.getX(), gemWidget.getY());
        gemNumberWidget.setSize(gemWidget.getWidth(), gemWidget.getHeight());
        gemWidget.getParent().addActor(gemNumberWidget);
        gemWidget.remove();

        KImageWidget time2Widget = ui.getImageWidget("time2");
        // These are built from the scene images with width 3, and show 1 until the first timer
        // tick.
        minutesNumberWidget = getHollowNumberWidget(time2Widget, 3f);
        minutesNumberWidget.setNumber(1, 2);

        KImageWidget time0Widget = ui.getImageWidget("time0");
        secondsNumberWidget = getHollowNumberWidget(time0Widget, 3f);
        secondsNumberWidget.setNumber(1, 2);
    }

    private void initCastleLife() {
        // 蓝方
        herosLife = new ProgressBarWidget(ui.getImageWidget("part0"));
        herosLife.setPercent(1f);

        // 红方
        monstersLife = new ProgressBarWidget(ui.getImageWidget("part1"));
        // The red bar is set opposite to the blue one; both start full.
        monstersLife.setOpposite(true);
        monstersLife.setPercent(1f);
    }

    private void initParabola() {
        final KImageWidget imageWidget = ui.getImageWidget("slip");
        // The slider may move 40 units either side of its starting centre.
        final float orginX = imageWidget.getX() + imageWidget.getWidth() / 2;
        final float top = orginX + 40;
        final float bottom = orginX - 40;

        imageWidget.addListener(new ActorGestureListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                listener.onParabolaShown(false);
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                listener.onParabolaShown(true);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Drags of 1 unit or less are ignored.
                if (Math.abs(deltaX) > 1) {
                    imageWidget.moveBy(deltaX, 0);

                    // cx is taken before the clamp below, so it can lie past a limit; getPercent
                    // clamps again for that reason.
                    float cx = imageWidget.getX() + imageWidget.getWidth() / 2;
                    if (cx > top) {
                        imageWidget.setX(top - imageWidget.getWidth() / 2);
                    } else if (cx < bottom) {
                        imageWidget.setX(bottom - imageWidget.getWidth() / 2);
                    }

                    float percent = getPercent(cx);
                    listener.onParabola(percent);
                }
            }

            protected final float getPercent(float cx) {
                float sx = orginX - 40;
                float width = 40 * 2;

                // The range runs from orginX − 40 across 80 units. For example, a centre at orginX
                // + 20 gives 60 / 80 = 0.75.
                float percent = (cx - sx) / width;
                if (percent > 1) {
                    percent = 1;
                } else if (percent < 0) {
                    percent = 0;
                }
                return percent;

            }
        });
    }

    private void initRoleIcons() {
        // This yields slot names "gamerole1" to "gamerole8".
        String name = "GameRole".toLowerCase();

        // 初始化8个图标，然后把图片，点击事件，倒数事件都设置好
        for (int i = 0; i < 8; i++) {
            String _name = name + (i + 1);

            KWidgetGroup widgetGroup = ui.getWidgetGroup(_name);

            RoleIconWidget roleIconWidget = new RoleIconWidget(widgetGroup);

            // 把每个图标都存起来
            icons.add(roleIconWidget);

            if (i < userRoles.size()) {
                Role role = userRoles.get(i);
                roleIconWidget.setRole(role);
                Spine spine = KData.get(Spine.class, role.spine);
                // Prepares each summonable role's spine while the icons are being built.
                SpineCache.prepare(spine);
            }
        }

        for (final RoleIconWidget roleIconWidget : icons) {
            roleIconWidget.setClick(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // 图片在CD，不让点
                    if (roleIconWidget.isCoolDowning()) {

                    } else {
                        // onClick reports whether the summon went through. Only on success do the
                        // cooldown start and the arrow hide; on failure a toast is shown instead.
                        if (listener.onClick(roleIconWidget.getRole())) {
                            roleIconWidget.playSummonCD();
                            _hideArrow();
                        } else {
                            ToastUtil.show("not enough mana");
                        }
                    }
                }
            });
        }
    }

    private void initFireButton() {
        KWidgetGroup widgetGroup = ui.getWidgetGroup("firingbutton");
        final KImageWidget bigbut = ui.getImageWidget("bigbut");
        widgetGroup.addListener(new ClickListener() {
            boolean isFire;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The toggle happens on press, not release. Every press flips the fire state, and
                // the big button is hidden while firing.
                isFire = !isFire;
                SoundPlay.playSound(0);
                listener.onFire(isFire);
                bigbut.setVisible(!isFire);
                // Returning false ends this listener's interest in the touch, so clicked is never
                // reached.
                return false;
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });
    }

    protected final NumberWidget getSolidNumberWidget() {
        return new NumberWidget("solidnumber.png");
    }

    protected final NumberWidget getHollowNumberWidget() {
        return new NumberWidget("hollownumber.png");
    }

    protected final NumberWidget getHollowNumberWidget(KImageWidget widget, float width) {
        return new NumberWidget(widget, "hollownumber.png", width);
    }

    public interface UIListener {
        public void onFire(boolean fire);

        public void onParabola(float percent);

        public void onParabolaShown(boolean shown);

        /**
         * Returns true when the role could be summoned.
         */
        public boolean onClick(Role role);
    }

}
