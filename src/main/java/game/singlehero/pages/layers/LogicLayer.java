/*
 * Builds the battle scene and reacts to game events. The constructor registers broadcast handlers,
 * loads the shared textures and spine animations, and then builds the map, role, castle, parabola,
 * effect and scroll layers in an order where each step needs the ones before it. The handlers
 * route events between widgets and layers: bullets get their targets, damage and death effects
 * play, drops are added, enemies are spawned, castle animations change, and victory or failure
 * goes to OnGameListener. The hero castle, monster castle and parabola widget are shared by most
 * handlers. setUILayer must run before any castle mana or damage event arrives, because those
 * handlers call uiLayer.
 */
package game.singlehero.pages.layers;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.elrotix.android.utils.KLog;

import game.singlehero.model.Castle;
import game.singlehero.model.CastleSkill;
import game.singlehero.model.Mission;
import game.singlehero.model.Role;
import game.singlehero.model.record.Record;
import game.singlehero.util.Formula;
import game.singlehero.util.GameUtil;
import game.singlehero.util.KMath;
import game.singlehero.util.RotationTools;
import game.singlehero.util.SoundPlay;
import game.singlehero.widgets.AliveWidget;
import game.singlehero.widgets.BulletWidget;
import game.singlehero.widgets.CastleWidget;
import game.singlehero.widgets.ParabolaWidget;
import game.singlehero.widgets.RoleWidget;
import game.singlehero.widgets.RotationSpineWidget;
import game.singlehero.widgets.ScrolledWidget;
import game.singlehero.widgets.actors.CastleBulletActor;
import game.singlehero.widgets.actors.LineActor;
import game.singlehero.widgets.actors.TargetActor;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KConfig;
import elrotix.gdx.scene.model.spine.Spine;
import elrotix.gdx.scene.model.spine.SpineWidget.SpineListener;
import elrotix.gdx.scene.model.spine.SpineCache;
import elrotix.gdx.scene.model.spine.SpineWidget;
import elrotix.gdx.scene.model.views.KScene;
import elrotix.gdx.scene.model.views.KViewGroup;
import elrotix.gdx.scene.util.KBroadcast;
import elrotix.gdx.scene.util.KCache;
import elrotix.gdx.scene.util.KData;
import elrotix.gdx.scene.util.KTextureUtil;

public class LogicLayer extends _Layer {

    public interface OnGameListener {
        void onVictory();

        void onFailure();

        void onPause(boolean isPause);

        void onOpen();

        void onBack();

        void onReset();
    }

    /**
     * Hero castle x position. The monster castle is placed at the same distance from the far end
     * of the background's height.
     */
    private static final float TOWER_X = 190;

    private Mission mission;
    private Record record;

    private CastleWidget herosCastle;
    private CastleWidget monstersCastle;

    private boolean pause;

    /**
     * The last aiming percent, kept so setParabolaShown(true) can redraw the same trajectory.
     */
    private float parabolaPercent;
    private Texture lineTexture;
    private Texture bulletTexture;
    private Texture targetTexture;
    private Spine chu;
    private Spine baoza;

    private CastleLayer castleLayer;
    private RolesLayer rolesLayer;
    private EffectLayer effectLayer;
    private ParabolaLayer parabolaLayer;
    private BulletLayer bulletLayer;
    private KViewGroup.KWidgetGroup backgroud;
    private ScrollPane scrollPane;
    private ScrolledWidget cloudWidget;

    private ParabolaWidget parabolaWidget;

    private UILayer uiLayer;

    private OnGameListener listener;

    /**
     * The broadcast handlers are registered before the layers exist, so an event delivered before
     * init() finishes would find null fields.
     */
    public LogicLayer(Mission mission, Record record, OnGameListener listener) {
        this.listener = listener;
        this.record = record;
        this.mission = mission;
        initBroadcastListener();
        initTexture();
        initSpine();
        init();
    }

    @Override
    public void act(float delta) {
        // Skipping super.act freezes every child action and animation while paused, including
        // bullet flight and the scroll-pane sync action.
        if (!pause)
            super.act(delta);
    }

    private interface Init {
    }

    private interface Fac {
    }

    /**
     * Plays the "chu" spawn animation 100 units in front of the owning castle. When it completes,
     * it removes itself and adds the role to rolesLayer at that x with a random y from
     * castleLayer. For example, with a background height of 2000, a monster spawns at x = 2000 -
     * 190 - 100 = 1710 and a hero spawns at x = 190 + 100 = 290. Both sides use the hero castle's
     * y, which is valid because both castles are placed at y 100.
     */
    private final void addRole(final Role role, final boolean isMonster) {
        final SpineWidget spineWidget = new RotationSpineWidget(chu);
        final float oy = herosCastle.getOriginY();
        float x;
        if (isMonster) {
            SoundPlay.playSound(4);
            x = monstersCastle.getOriginX() - 100;
        } else {
            SoundPlay.playSound(5);
            x = herosCastle.getOriginX() + 100;
        }
        final float ox = x;
        spineWidget.play(new SpineListener() {
            @Override
            public void complete(int trackIndex, int loopCount) {
                spineWidget.remove();
                rolesLayer.addRole(role, ox, castleLayer.randomRoleY(), isMonster);
            }
        });
        spineWidget.setOrigin(ox, oy);
        effectLayer.addActor(spineWidget);
        RotationTools.updateOrgin(spineWidget);
    }

    public final void addUserRole(Role role) {
        addRole(role, false);
    }

    public final void addEnemyRole(Role role) {
        addRole(role, true);
    }

    public boolean isPause() {
        return pause;
    }

    /**
     * Also tells the listener, so UI can react to the new pause state.
     */
    public void setPause(boolean pause) {
        this.pause = pause;
        listener.onPause(pause);
    }

    /**
     * Showing the trajectory rebuilds it from the stored percent. Hiding it only clears the line
     * group, which also removes the target marker.
     */
    public final void setParabolaShown(boolean isShown) {
        if (isShown) {
            setParabolaPercent(parabolaPercent);
        } else {
            parabolaLayer.cleanLine();
        }

    }

    /**
     * Clears the old markers, then rebuilds them from the parabola points passed to
     * acceptParabola.
     */
    public final void setParabolaPercent(float percent) {
        this.parabolaPercent = percent;
        parabolaLayer.cleanLine();
        parabolaWidget.setPercent(percent, new ParabolaWidget.ParabolaListener() {
            // step spaces out the line markers, round counts the points seen, and count counts the
            // markers placed.
            int step = 25;
            int round = 0;
            int count = 0;

            @Override
            public boolean acceptParabola(float x, float y) {
                boolean accept = false;
                float rx = parabolaWidget.getOriginX() + x;
                float ry = parabolaWidget.getOriginY() + y;
                // A dotted marker is placed on every 25th point: rounds 0, 25, 50 and so on.
                if (round % step == 0) {
                    LineActor lineActor = new LineActor(lineTexture);
                    lineActor.setOrigin(rx, ry);
                    parabolaLayer.addLine(lineActor);
                    count++;
                }
                round++;
                // A point below the hero castle's base is treated as ground. A target marker is
                // placed there and false is returned. Otherwise true is returned until 100 markers
                // exist; the 100th marker is placed at round 2475.
                if (ry < herosCastle.getOriginY()) {
                    TargetActor targetActor = new TargetActor(targetTexture);
                    targetActor.setOrigin(rx, ry);
                    parabolaLayer.setTarget(targetActor);
                } else if (count < 100) {
                    accept = true;
                }
                return accept;
            }
        });
    }

    public void setUILayer(UILayer uiLayer) {
        this.uiLayer = uiLayer;
        // The cooldown display is set up from the hero castle, which already exists because init()
        // ran in the constructor.
        uiLayer.initCD(herosCastle);
        uiLayer.updateMana();
    }

    public final void fire(boolean isFire) {
        if (isFire) {
            herosCastle.attack();
        } else {
            herosCastle.stop();
        }

    }

    public CastleWidget getHerosCastle() {
        return herosCastle;
    }

    /**
     * A castle bullet is removed and an explosion plays at its last position. This is used both
     * for ground impact and for role collisions.
     */
    private final void removeCastleBulle(CastleBulletActor bulletActor) {
        bulletActor.remove();
        playBaoza(bulletActor.getOriginX(), bulletActor.getOriginY());
    }

    /**
     * A one-shot "baoza" animation that removes itself when it completes.
     */
    private final void playBaoza(float ox, float oy) {
        final SpineWidget spineWidget = new RotationSpineWidget(baoza);
        SoundPlay.playSound(6);
        spineWidget.play(new SpineListener() {
            @Override
            public void complete(int trackIndex, int loopCount) {
                spineWidget.remove();
            }
        });
        spineWidget.setOrigin(ox, oy);
        effectLayer.addActor(spineWidget);
        RotationTools.updateOrgin(spineWidget);
    }

    private final void increaseGold(int gold) {
        // A zero amount is skipped, so the castle status is not touched when nothing dropped.
        if (gold != 0) {
            herosCastle.getCastleStauts().updateGold(gold);
        }
    }

    private final void increaseGem(int gem) {
        if (gem != 0) {
            herosCastle.getCastleStauts().updateGem(gem);
        }
    }

    //广播系统
    private final void initBroadcastListener() {
        // R.CB 单位对象
        KBroadcast.listen("r.cb", new KBroadcast.KBroadcastListener() {
            @Override
            public void onAir(Object... objects) {
                // objects[0] is the shooting role and objects[1] is its new bullet. The bullet is
                // aimed at the opposing side's roles, with that side's castle added to the same
                // target list.
                RoleWidget roleWidget = (RoleWidget) objects[0];
                BulletWidget bulletWidget = (BulletWidget) objects[1];
                if (roleWidget.isMonster()) {
                    bulletWidget.setEnemyies(rolesLayer.getHeros()).add(herosCastle);
                } else {
                    bulletWidget.setEnemyies(rolesLayer.getMonsters()).add(monstersCastle);
                }
                bulletWidget.updateOrgin(bulletLayer);
                bulletLayer.addActor(bulletWidget);
            }
        });
        KBroadcast.listen("r.dmg", new KBroadcast.KBroadcastListener() {
            @Override
            public void onAir(Object... objects) {
                // Shows the damage number at the role's body center.
                RoleWidget roleWidget = (RoleWidget) objects[0];
                int damage = (Integer) objects[1];
                Vector2 c = roleWidget.getBodyCenter();
                effectLayer.playDamage(damage, c.x, c.y);
            }
        });
        KBroadcast.listen("r.dth", new KBroadcast.KBroadcastListener() {
            @Override
            public void onAir(Object... objects) {
                RoleWidget roleWidget = (RoleWidget) objects[0];
                rolesLayer.removeRoleWidget(roleWidget);
                effectLayer.playDeath(roleWidget);
                // Only monster deaths give a reward. A gem roll happens only when no gold dropped,
                // so each kill gives at most one of the two.
                if (roleWidget.isMonster()) {
                    int gold = Formula.dropGold(roleWidget, herosCastle);
                    if (gold != 0) {
                        increaseGold(gold);
                        return;
                    }
                    int gem = Formula.dropGem(roleWidget, herosCastle);
                    increaseGem(gem);
                }
            }
        });
        KBroadcast.listen("c.mc", new KBroadcast.KBroadcastListener() {
            @Override
            public void onAir(Object... objects) {
                CastleWidget castleWidget = (CastleWidget) objects[0];
                // For the hero castle, only the mana display is refreshed. For the monster castle,
                // Formula.releaseMonster may return a role to spawn, or null for none.
                if (castleWidget.isHeroCastle()) {
                    uiLayer.updateMana();
                } else {
                    Role role = Formula.releaseMonster(castleWidget, mission);
                    if (role != null) {
                        addEnemyRole(role);
                        KLog.w(LogicLayer.class,"releaseMonster"+role.getName());
                    }
                }
            }
        });
        KBroadcast.listen("c.dth", new KBroadcast.KBroadcastListener() {
            @Override
            public void onAir(Object... objects) {
                CastleWidget castleWidget = (CastleWidget) objects[0];
                // Whichever castle is destroyed decides the outcome: losing the hero castle is a
                // failure, and losing the other is a victory.
                if (castleWidget.isHeroCastle()) {
                    listener.onFailure();
                } else {
                    listener.onVictory();
                }
            }
        });
        KBroadcast.listen("c.dmg", new KBroadcast.KBroadcastListener() {
            @Override
            public void onAir(Object... objects) {
                CastleWidget castleWidget = (CastleWidget) objects[0];
                int damage = (Integer) objects[1];
                // A hit position in objects[2] and objects[3] is used when present, as sent by
                // castle hits. Without it, the number is shown at the castle's body center.
                if (objects.length > 2) {
                    float cx = (Float) objects[2];
                    float cy = (Float) objects[3];
                    effectLayer.playDamage(damage, cx, cy);
                } else {
                    Vector2 v2 = castleWidget.getBodyCenter();
                    effectLayer.playDamage(damage, v2.x, v2.y);
                }
                // The life bar is refreshed for either castle, so uiLayer must already be set.
                uiLayer.setCastleLife(castleWidget);
                if (castleWidget.isMonsterCastle()) {
                    int dragon = GameUtil.releaseDragon(castleWidget.getLifePercent());
                    for (int n = 0; n < dragon; n++) {
                    }
                }
            }
        });
        KBroadcast.listen("c.sc", new KBroadcast.KBroadcastListener() {
            @Override
            public void onAir(Object... objects) {
                CastleWidget castleWidget = (CastleWidget) objects[0];
                Castle castle = castleWidget.getCastle();
                String name;
                if (castleWidget.isHeroCastle()) {
                    // The life fraction is turned into an integer percent; for example, 0.734
                    // becomes 73. For the hero castle, the animation also depends on the castle
                    // level and whether it is attacking.
                    name = Formula.getCastleAnimation((int) (castleWidget.getCastleStauts().getLifePercent() * 100), castle.level, castleWidget.isAttacking());
                    // onOpen is called only when the record's isJur is true, isopJur is false, and
                    // Formula.getCastleAtk allows it at the current life percent.
                    if (record.isJur() && !record.isopJur() && Formula.getCastleAtk((int) (castleWidget.getCastleStauts().getLifePercent() * 100), false)) {
                        listener.onOpen();
                    }
                    // The animation is started only when its name changes, so a looping animation
                    // is not restarted on every status event.
                    if (!name.equals(castleWidget.getLastPlay())) {
                        castleWidget.play(name, true);
                    }
                } else {
                    name = Formula.getECastleAnimation((int) (castleWidget.getCastleStauts().getLifePercent() * 100));
                    if (!name.equals(castleWidget.getLastPlay())) {
                        castleWidget.play(name, true);
                    }
                }

            }
        });

        KBroadcast.listen("c.att", new KBroadcast.KBroadcastListener() {
            @Override
            public void onAir(Object... objects) {
                // Fires one castle bullet along the current aiming parabola, starting 10 units
                // behind its origin. The ground level is the hero castle's base y.
                final float bottom = herosCastle.getOriginY();
                final KMath.Parabola parabola = parabolaWidget.getParabola();
                final CastleBulletActor bulletActor = new CastleBulletActor(bulletTexture);
                bulletActor.setOrigin(parabolaWidget.getOriginX() - 10, parabolaWidget.getOriginY());
                MoveByAction moveByAction = new MoveByAction() {
                    @Override
                    public void updateRelative(float percentDelta) {
                        // super moves the bullet in x first. mx is then its horizontal offset from
                        // the parabola origin, and my is the curve height at that offset.
                        super.updateRelative(percentDelta);
                        float mx = bulletActor.getOriginX() - parabolaWidget.getOriginX();
                        float my = parabola.getY(mx);
                        // The ground check reads the y set on the previous update, so the bullet
                        // is removed on the first update after it has dropped below the base.
                        if (bulletActor.getOriginY() < bottom) {
                            bulletActor.setOriginY(bottom);
                            removeCastleBulle(bulletActor);
                            // A bullet on the ground no longer hits roles.
                            rolesLayer.removeBullet(bulletActor);
                        } else {
                            bulletActor.setOriginY(parabolaWidget.getOriginY() + my);
                        }
                    }

                    @Override
                    protected void end() {
                        // restart() replaces normal completion, so the move starts over rather
                        // than finishing.
                        restart();
                    }
                };
                // Each pass covers the parabola's full length in 0.65 seconds.
                moveByAction.setDuration(0.65f);
                moveByAction.setAmountX(parabolaWidget.getLength());
                bulletActor.addAction(moveByAction);
                parabolaLayer.addBulletActor(bulletActor);
                // The bullet is registered with rolesLayer so the bullet adapter can detect
                // collisions with roles.
                rolesLayer.addBullet(bulletActor);
            }
        });

        KBroadcast.listen("b.hit", new KBroadcast.KBroadcastListener() {
            @Override
            public void onAir(Object... objects) {
                // objects[0] is the widget that was hit and objects[1] is the attacking role.
                // Castle hits also carry the hit point as Floats in objects[2] and objects[3].
                AliveWidget widget = (AliveWidget) objects[0];
                RoleWidget roleWidget = (RoleWidget) objects[1];
                if (widget instanceof RoleWidget) {
                    RoleWidget role = (RoleWidget) widget;
                    role.hitBy(roleWidget);
                } else if (widget instanceof CastleWidget) {
                    float cx = (Float) objects[2];
                    float cy = (Float) objects[3];
                    CastleWidget castleWidget = (CastleWidget) widget;
                    castleWidget.hitBy(roleWidget, cx, cy);
                }

            }
        });
    }

    private final void initTexture() {
        // Textures and spines are loaded once here and shared by every line, target, bullet and
        // effect actor created later.
        lineTexture = KTextureUtil.getTexture("xuxian.png");
        bulletTexture = KTextureUtil.getTexture("p1.png");
        targetTexture = KTextureUtil.getTexture("tower_target.png");

    }

    private final void initSpine() {
        chu = SpineCache.loadSpine("chu");
        baoza = SpineCache.loadSpine("baozha");
    }

    private final void initBackGround() {
        // Level 0 uses its own base map and hills scene. The map image is right-aligned to the
        // configured width.
        if (record.getLevel() == 0) {
            Image image = new Image(KTextureUtil.getTexture("map1.jpg"));
            image.setX(KConfig.width - image.getWidth());
            addActor(image);
        } else {
            Image image = new Image(KTextureUtil.getTexture("map0.jpg"));
            image.setX(KConfig.width - image.getWidth());
            addActor(image);
        }
        KScene scene = KData.loadScene("back");
        // backgroud is not added to this layer directly; initScrollPane wraps it in the scroll
        // pane. childrenOnly lets its children receive touches while the group itself does not.
        backgroud = (KViewGroup.KWidgetGroup) scene.toActor();
        backgroud.setTouchable(Touchable.childrenOnly);
        if (record.getLevel() == 0) {
            Actor bg = (KViewGroup.KWidgetGroup) KData.<KScene>loadScene("hills1").toActor();
            // cloudWidget is the parallax layer that the scroll-pane action moves in step with the
            // vertical scroll.
            cloudWidget = new ScrolledWidget(bg);
            addActor(cloudWidget);
        } else {
            Actor bg = (KViewGroup.KWidgetGroup) KData.<KScene>loadScene("hills").toActor();
            cloudWidget = new ScrolledWidget(bg);
            addActor(cloudWidget);
        }
    }

    private final void initRoleLayer() {
        rolesLayer = new RolesLayer(backgroud);
        rolesLayer.setTouchable(Touchable.disabled);
    }

    private final void initCastleLayer() {
        castleLayer = new CastleLayer(backgroud);
        castleLayer.setTouchable(Touchable.disabled);
        castleLayer.setRoleArea(TOWER_X, 105, backgroud.getHeight() - 380, 32);
    }

    private final void initEffectLayer() {
        effectLayer = new EffectLayer(backgroud);
        effectLayer.setTouchable(Touchable.disabled);
    }

    private final void initCastle() {
        // When a castle bullet hits a role, the role takes the hero castle's hit and the bullet
        // explodes.
        rolesLayer.setBulletAdpter(new RolesLayer.BulletAdpter() {
            @Override
            public void onCollision(RoleWidget roleWidget, CastleBulletActor bulletActor) {
                roleWidget.hitBy(herosCastle);
                removeCastleBulle(bulletActor);
            }
        });

        //Hero Castle
        Castle castle = KCache.get(Castle.class, "user");
        // Apply the recorded level of every castle skill
        List<CastleSkill> castleSkills = new ArrayList<>();
        // The skills are copied into a new list before their levels are set from the record; a
        // skill with no recorded level gets 0.
        castleSkills.addAll(KCache.getAll(CastleSkill.class));
        for (int i = 0; i < castleSkills.size(); i++) {
            CastleSkill castleSkill = castleSkills.get(i);
            castleSkill.level = record.getRecordCastle().getLevel(castleSkill.id, 0);
        }

        // Formula.levelUp applies the skill levels to the user castle before its widget is built.
        Formula.levelUp(castle, castleSkills);
        herosCastle = new CastleWidget(castle, true);
        // Placed at x 190 and y 100. updateOrgin is called only after the widget is added to
        // castleLayer.
        herosCastle.setOrigin(TOWER_X, 100);
        castleLayer.addActor(herosCastle);
        herosCastle.updateOrgin();
        rolesLayer.setHerosCastle(herosCastle);

        //Monster Castle
        Castle enemyCastle = KCache.get(Castle.class, "emeny");
        // The enemy castle is levelled from the mission and record, then mirrored at background
        // height minus 190 and rotated -90 degrees.
        Formula.levelUp(enemyCastle, mission, record);
        monstersCastle = new CastleWidget(enemyCastle, false);
        monstersCastle.setOrigin(backgroud.getHeight() - TOWER_X, 100);
        monstersCastle.setRotation(-90);
        castleLayer.addActor(monstersCastle);
        monstersCastle.updateOrgin();
        rolesLayer.setMonsterCastle(monstersCastle);
    }

    private final void initParabolaLayer() {
        parabolaLayer = new ParabolaLayer(backgroud);
        parabolaLayer.setTouchable(Touchable.disabled);
        parabolaWidget = new ParabolaWidget(herosCastle.getCastle());
        // The aiming origin is at the top of the hero castle, so the parabola must be built after
        // initCastle.
        parabolaWidget.setOrigin(herosCastle.getOriginX(), herosCastle.getOriginY() + herosCastle.getHeight());
        parabolaWidget.setTouchable(Touchable.disabled);
        parabolaLayer.addActor(parabolaWidget);
        parabolaLayer.rotate90(parabolaWidget);
        // parabolaLayer is placed just before rolesLayer in the background's child order, so
        // lines, targets and castle bullets draw beneath the roles.
        backgroud.addActorBefore(rolesLayer, parabolaLayer);
        initBulletLayer();
    }

    private final void initBulletLayer() {
        bulletLayer = new BulletLayer(backgroud);
    }

    private final void initScrollPane() {
        scrollPane = new ScrollPane(backgroud);
        scrollPane.setFillParent(true);
        scrollPane.setOverscroll(false, false);
        // This action returns false, so it runs every frame and keeps cloudWidget matched to the
        // vertical scroll percent.
        scrollPane.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                cloudWidget.setPercent(scrollPane.getScrollPercentY());
                return false;
            }
        });
        addActor(scrollPane);
    }

    private final void initActions() {
        addAction(Actions.delay(0.1f, new Action() {
            @Override
            public boolean act(float delta) {
                // After a 0.1 second delay, the trajectory is computed once at 50% and then
                // hidden. Returning true ends the action after this single run.
                setParabolaPercent(0.5f);
                setParabolaShown(false);
                return true;
            }
        }));
    }

    private final void init() {
        setFillParent(true);
        setTouchable(Touchable.childrenOnly);
        //Back Ground
        initBackGround();
        //Roles
        initRoleLayer();
        //Caslte
        initCastleLayer();
        // Needs rolesLayer and castleLayer, and must run before initParabolaLayer, which reads
        // herosCastle.
        initCastle();
        //Parabola
        initParabolaLayer();
        //Effects
        initEffectLayer();
        //Scroll
        initScrollPane();
        //Actions
        initActions();
    }
}
