/*
 * Keeps the heroes and monsters on the battlefield, chooses a target for each one and moves those
 * that have none. It also detects castle bullets hitting monsters. Two actions are added at
 * construction. The TimerAction re-sorts both sides by x origin and then assigns enemies, so
 * targets are always picked in sorted order. The plain Action runs the bullet check on every
 * frame. addRole and removeRoleWidget keep the side lists and the child draw order in step. The
 * castles and the collision callback come in through setters.
 */
package game.singlehero.pages.layers;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.SnapshotArray;

import game.singlehero.model.Role;
import game.singlehero.util.RotationTools;
import game.singlehero.widgets.CastleWidget;
import game.singlehero.widgets.RoleWidget;
import game.singlehero.widgets.actors.CastleBulletActor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import elrotix.gdx.scene.util.TimerAction;

public class RolesLayer extends _Layer {
    /**
     * Kept sorted by updateRoleOrder with the largest originX first; monsters are sorted with the
     * smallest first.
     */
    private List<RoleWidget> heros = new ArrayList<RoleWidget>();
    private List<RoleWidget> monsters = new ArrayList<RoleWidget>();

    private CastleWidget herosCastle;
    private CastleWidget monsterCastle;

    private List<CastleBulletActor> bulletActors = new ArrayList<CastleBulletActor>();
    /**
     * Holds hit bullets until the loop over bulletActors ends, because removing them inside that
     * loop would break the iteration.
     */
    private List<CastleBulletActor> bulletCaches = new ArrayList<CastleBulletActor>();

    /**
     * A reused scratch list for updateOrder, emptied after each use.
     */
    private List<Actor> cache = new ArrayList<Actor>();

    private BulletAdpter bulletAdpter;

    public RolesLayer(WidgetGroup parent) {
        setSize(parent.getWidth(), parent.getHeight());
        parent.addActor(this);

        initAction();
    }

    private final void initAction() {
        addAction(new TimerAction(.05f) {
            @Override
            protected boolean onAction() {
                updateRoleStatus();
                // Returning false means the action never reports itself finished, so it keeps
                // firing.
                return false;
            }
        });

        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                checkBullet();
                // Returning false keeps this action attached, so checkBullet runs on every act
                // call.
                return false;
            }
        });
    }

    private final void updateRoleStatus() {
        // Sorting comes first because checkEnemy scans the enemy list in order and takes the first
        // match.
        updateRoleOrder();
        checkEnemy();
    }

    private final void checkEnemy() {
        checkEnemy(heros);
        checkEnemy(monsters);
    }

    /**
     * 检查每个角色的敌人
     *
     * @param roles 角色整体
     */
    private final void checkEnemy(List<RoleWidget> roles) {
        for (RoleWidget role : roles) {
            checkEnemy(role);
        }
    }

    /**
     * 检查单个角色的敌人
     *
     * @param role 角色单个
     */
    private final void checkEnemy(RoleWidget role) {
        // A role that already has an enemy, is backing or is waiting keeps its current state and
        // neither retargets nor moves.
        if (role.hasEnemy() || role.isBacking() || role.isWaiting()) {
            return;
        }

        // 如果检查敌人成功，那么直接返回即可。
        if (role.isHero() && checkEnemy(role, monsters, monsterCastle)) {

            // 如果检查怪兽成功，直接返回不想做任何事
            return;
        }

        if (role.isMonster() && checkEnemy(role, heros, herosCastle)) {
            return;
        }

        // 让角色移动
        role.move();
    }

    /**
     * @param role     自己
     * @param targets  敌人
     * @param castleWidget 敌人的城堡
     * @return 检查是否成功，敌人的角色和敌人的城堡都可能作为目标
     */
    private final boolean checkEnemy(RoleWidget role, List<RoleWidget> targets, CastleWidget castleWidget) {
        for (RoleWidget roleWidget : targets) {
            // The first living, non-backing role in range wins, so the sort order decides which
            // enemy is chosen. Dead or backing roles are skipped even when they are in range.
            if (!roleWidget.isDeath() && role.isInAttackRange(roleWidget) && !roleWidget.isBacking()) {
                role.setEnemy(roleWidget);
                return true;
            }
        }

        // The castle is a target only when no role qualified.
        if (role.isInAttackRange(castleWidget)) {
            role.setEnemy(castleWidget);
            return true;
        } else {
            return false;
        }
    }

    private final void checkBullet() {
        for (CastleBulletActor bulletActor : bulletActors) {
            Rectangle rectangle = bulletActor.getRectangle();
            for (RoleWidget roleWidget : monsters) {
                // Only monsters are tested. The break means each bullet hits at most one monster
                // per frame.
                if (roleWidget.collisionBody(rectangle)) {
                    bulletCaches.add(bulletActor);
                    // Without an adapter the bullet is still dropped from the list, but nothing is
                    // told of the hit.
                    if (bulletAdpter != null) {
                        bulletAdpter.onCollision(roleWidget, bulletActor);
                    }
                    break;
                }
            }
        }

        for (CastleBulletActor bulletActor : bulletCaches) {
            bulletActors.remove(bulletActor);
        }
        bulletCaches.clear();
    }

    public final void addBullet(CastleBulletActor bulletActor) {
        bulletActors.add(bulletActor);
    }

    public final void removeBullet(CastleBulletActor bulletActor) {
        bulletActors.remove(bulletActor);
    }

    /**
     * 增加角色
     *
     * @param role      角色数据
     * @param ox        原点
     * @param oy        原点
     * @param isMonster 是否怪
     * @return
     */
    public final RoleWidget addRole(Role role, float ox, float oy, boolean isMonster) {
        RoleWidget roleWidget = new RoleWidget(role, isMonster);
        roleWidget.setOrigin(ox, oy);
        // The origin is set before the collision update, so updateCollision sees the placed
        // widget.
        RotationTools.updateOrgin(this, roleWidget);
        roleWidget.updateCollision();
        addActor(roleWidget);
        // Runs before the widget joins its side list, so until the next sort the new role sits at
        // the end of that list.
        updateOrder();

        if (isMonster) {
            monsters.add(roleWidget);
        } else {
            heros.add(roleWidget);
        }
        return roleWidget;
    }

    public final void updateOrder() {
        SnapshotArray<Actor> array = getChildren();

        // Children are copied before clearChildren empties the array.
        for (Actor actor : array) {
            cache.add(actor);
        }
        clearChildren();
        Collections.sort(cache, new Comparator<Actor>() {
            @Override
            public int compare(Actor lhs, Actor rhs) {
                // Sorts by originY with the highest first. Scene2d draws children in order, so
                // lower actors are drawn on top. For example, with Y values 120 and 80 the
                // comparison gives 80 − 120 = −40, so 120 is drawn first. The int cast treats
                // differences under 1 as equal, and those actors keep their order.
                return (int) (rhs.getOriginY() - lhs.getOriginY());
            }
        });
        for (Actor actor : cache) {
            addActor(actor);
        }
        cache.clear();
    }

    public final RoleWidget getMonsterHead() {
        return getHead(monsters);
    }

    public final RoleWidget getHerosHead() {
        return getHead(heros);
    }

    private final RoleWidget getHead(List<RoleWidget> list) {
        // Returns the first role in the last sort order, or null when the side is empty.
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 移除对应的角色
     * @param roleWidget
     */
    public void removeRoleWidget(RoleWidget roleWidget) {
        roleWidget.remove();
        if (roleWidget.isMonster()) {
            monsters.remove(roleWidget);
        } else {
            heros.remove(roleWidget);
        }
        // Re-sorts at once, so getHead reflects the removal.
        updateRoleOrder();
    }

    private final void updateRoleOrder() {
        if (heros.size() > 1) {
            Collections.sort(heros, new Comparator<RoleWidget>() {
                @Override
                public int compare(RoleWidget a, RoleWidget b) {
                    // Heroes X 50 and 200 give 200 − 50 = 150 > 0, so 200 comes first.
                    return (int) (b.getOriginX() - a.getOriginX());
                }
            });
        }
        if (monsters.size() > 1) {
            Collections.sort(monsters, new Comparator<RoleWidget>() {
                @Override
                public int compare(RoleWidget a, RoleWidget b) {
                    return (int) (a.getOriginX() - b.getOriginX());
                }
            });
        }
    }

    public List<RoleWidget> getMonsters() {
        // Returns the live list, so changes made by callers alter the layer's state.
        return monsters;
    }

    public List<RoleWidget> getHeros() {
        return heros;
    }

    public void setHerosCastle(CastleWidget herosCastle) {
        this.herosCastle = herosCastle;
    }

    public void setMonsterCastle(CastleWidget monsterCastle) {
        this.monsterCastle = monsterCastle;
    }

    public void setBulletAdpter(BulletAdpter bulletAdpter) {
        this.bulletAdpter = bulletAdpter;
    }

    /**
     * Callback for each bullet–monster hit found by checkBullet.
     */
    public static abstract class BulletAdpter {
        public abstract void onCollision(RoleWidget role, CastleBulletActor bulletActor);
    }
}
