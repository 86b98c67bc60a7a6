/*
 * A spine-animated fighter that walks along x, stops to fight one target at a time, and plays
 * knock-back and death animations. Walking is a one-second MoveByAction that restarts itself.
 * moveBy is redirected to the origin, and updateOrgin then refreshes the body and attack polygons
 * used for range checks. setEnemy starts a repeating TimerAction that plays the attack animation:
 * when it completes, a melee attack calls the target's hitBy directly and a ranged attack
 * broadcasts a new BulletWidget. hitBy applies and broadcasts damage, then either starts death or
 * may knock this fighter back, which makes its recorded melee attackers drop their targets.
 */
package game.singlehero.widgets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

import game.singlehero.model.AttackStyle;
import game.singlehero.model.Role;
import game.singlehero.model.RoleStauts;
import game.singlehero.util.GameUtil;
import game.singlehero.util.Probability;
import game.singlehero.util.RotationTools;
import game.singlehero.util.SoundPlay;

import java.util.HashSet;

import elrotix.gdx.scene.model.spine.Spine;
import elrotix.gdx.scene.model.spine.SpineCache;
import elrotix.gdx.scene.model.spine.SpineWidget;
import elrotix.gdx.scene.model.views.KTexture;
import elrotix.gdx.scene.util.KBroadcast;
import elrotix.gdx.scene.util.KData;
import elrotix.gdx.scene.util.TimerAction;

public class RoleWidget extends AliveWidget {

	private static final String MOVE = "move";
	private static final String STANDBY = "standby";
	private static final String ATTACK = "atk";
	private static final String DEATH = "death";
	private static final String BACK = "back";
	private MoveByAction moveByAction;
	private TemporalAction attackAction;

	private AliveWidget enemy;
	private boolean isMonster;
	private Role role;
	private RoleStauts stauts;
	private BoundingBoxAttachment atk, body;
	private Polygon atkPolygon;
	private Polygon bodyPolygon;
	private boolean initCollision;
	/**
	 * Melee attackers that have hit this fighter since its last knock-back; on a knock-back each
	 * one is told to wait, then the set is cleared.
	 */
	private HashSet<RoleWidget> enemies = new HashSet<RoleWidget>();
	private EnemyListener enemyListener;
	private Texture bulletTexture;
	private boolean isDeathPlayed;

	private boolean waiting, backing;
	/**
	 * Wall-clock start times in milliseconds; act clears the waiting and backing flags 100 ms
	 * after these.
	 */
	private long waitingTime, backingTime;

	public RoleWidget(Role role, boolean isMonster) {
		super(getSpine(role));

		this.role = role;

		stauts = new RoleStauts(role);

		this.isMonster = isMonster;
		setRotation(-90);
		move();
		initAction();
		initCollision();

		// This writes to the Role object itself, so every widget sharing that Role sees a coolDown
		// of 3.
		if (role.attackStyle.coolDown == 0) {
			role.attackStyle.coolDown = 3;
		}
	}

	private final void attackEnemy(AliveWidget widget) {
		if (widget != null) {
			enemy = widget;
			stop();
			stopAttackAction();
			// The first attack plays at once, and the timer repeats it after that.
			attack();
			// The period is attackSpeed + 1.5 plus a random 0..2. With attackSpeed 1, each cycle
			// lasts between 2.5 and 4.5. onAction returns true once the target is null or dead.
			attackAction = new TimerAction(role.attackSpeed + 1.5f + random(0, 2)) {

				@Override
				protected boolean onAction() {
					boolean end = false;
					if (enemy != null && !enemy.isDeath()) {
						attack();
					} else {
						end = true;
					}
					return end;
				}
			};
			addAction(attackAction);
		}
	}

	private float random(float i, float t) {
		return MathUtils.random(i, t);
	}

	@Override
	public final synchronized void hitBy(AliveWidget enemy) {
		// Once the death animation has started, further hits are ignored, so damage and death are
		// not broadcast again.
		if (isDeathPlayed) {
			return;
		}

		int damage = GameUtil.calculateDamage(this, enemy);
		KBroadcast.send(KEY_DAMAGE, this, damage);
		stauts.changeLife(-damage);
		if (isDeath()) {
			death();
			KBroadcast.send(KEY_DEATH, this);
		} else if (enemy instanceof RoleWidget) {
			AttackStyle attackStyle = ((RoleWidget) enemy).role.attackStyle;
			// Only melee attackers (type null or "melee") are recorded and can cause a knock-back;
			// ranged hits only deal damage.
			if (attackStyle.type == null || attackStyle.type.equals("melee")) {

				enemies.add((RoleWidget) enemy);

				if (getRole().strikeChance == 0 || getRole().strikeChance == 10)
					return;

				if (Probability.GisDrop(getRole().strikeChance - 18)) {
					float time = 0.24f;
					// The push runs against this fighter's walking direction. Heroes walk +x and
					// monsters -x, so a hero hit by an attacker with strikeMove 20 moves -20 over
					// 0.24 seconds.
					float offsetX = ((RoleWidget) enemy).getRole().strikeMove;
					if (isHero()) {
						offsetX = -((RoleWidget) enemy).getRole().strikeMove;
					}
					back(time, offsetX);
				}

			}
		}
	}

	/**
	 * percent is an x distance in units, not a fraction.
	 */
	private final void back(float time, float percent) {
		backing = true;
		backingTime = System.currentTimeMillis();
		cleanEnemy();
		stop();
		play(BACK, true);

		// This is a local action, not the walk field, so stop() does not cancel it. Its movement
		// goes through the overridden moveBy into the origin.
		MoveByAction moveByAction = new MoveByAction();
		moveByAction.setAmountX(percent);
		moveByAction.setDuration(time);
		addAction(moveByAction);

		// Each recorded attacker drops its target, stops walking and sets its own waiting flag.
		for (RoleWidget roleWidget : enemies) {
			roleWidget.wait(time);
		}
		enemies.clear();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (waiting) {
			// The 100 ms is measured on the wall clock, not from delta. checkEnemy only does
			// something if a target is still set and dead.
			if (System.currentTimeMillis() - waitingTime >= 100) {
				waiting = false;
				checkEnemy();
			}
		}

		if (backing) {
			if (System.currentTimeMillis() - backingTime >= 100) {
				backing = false;
				checkEnemy();
			}
		}

	}

	private final void wait(float time) {
		cleanEnemy();
		stop();
		waiting = true;
		waitingTime = System.currentTimeMillis();
	}

	private final void attack() {
		if (enemy == null || enemy.isDeath()) {
			return;
		}

		if (role.sounds.attack != null) {
			// MathUtils.random(0, 3) includes both ends, so the attack sound plays on about one
			// attack in four.
			int num = MathUtils.random(0, 3);
			if (num == 1) {
				SoundPlay.playSound(role.sounds.attack);
			}
		}
		play(ATTACK, new SpineWidget.SpineListener() {
			@Override
			public void complete(int trackIndex, int loopCount) {
				standby();
				AttackStyle attackStyle = role.attackStyle;
				// Melee damage lands when the animation completes, not when it starts; ranged
				// attacks hand the current target to a bullet instead.
				if (attackStyle.type == null || attackStyle.type.equals("melee")) {
					if (enemy != null) {
						enemy.hitBy(RoleWidget.this);
					}
					// If the melee hit killed the target, this clears it, notifies the listener
					// and starts walking again.
					checkEnemy();
				} else {
					createBullet(enemy);
				}

			}
		});
	}

	public final static String KEY_CREATE_BULLET = "r.cb";

	private final void createBullet(AliveWidget roleWidget) {
		BulletWidget bulletWidget = new BulletWidget(this);
		bulletWidget.setEnemyRoleWidget(roleWidget);
		// The bullet is broadcast under KEY_CREATE_BULLET, with this fighter as sender.
		KBroadcast.send(KEY_CREATE_BULLET, this, bulletWidget);
	}

	public final boolean hasEnemy() {
		return enemy != null && !enemy.isDeath();
	}

	private final void checkEnemy() {
		if (enemy != null && enemy.isDeath()) {
			AliveWidget deadEnemy = enemy;
			enemy = null;
			if (enemyListener != null) {
				enemyListener.onEnemyDeath();
			}
			if (deadEnemy instanceof RoleWidget) {
				enemies.remove((RoleWidget) deadEnemy);
			}
			move();
		}
	}

	private final void standby() {
		play(STANDBY, true);
	}

	public final static String KEY_DAMAGE = "r.dmg";
	public final static String KEY_DEATH = "r.dth";

	private final synchronized void death() {
		if (!isDeathPlayed) {
			isDeathPlayed = true;
			// The flag makes the death animation play only once; when it completes, the actor
			// removes itself.
			play(DEATH, new SpineWidget.SpineListener() {

				@Override
				public void complete(int trackIndex, int loopCount) {
					remove();
				}
			});
		}

	}

	public final void move() {
		// Restarts walking only when it is not already in progress, so repeated calls don't reset
		// the move animation.
		if (getLastPlay() == null || !getLastPlay().equals(MOVE) || moveByAction == null) {
			stop();

			moveByAction = new MoveByAction() {
				@Override
				protected void end() {
					// Restarting on each end makes walking loop until stop(). The speed is in
					// units per second: a monster with speed 40 moves -40 every second.
					restart();
				}
			};
			moveByAction.setDuration(1);
			if (isMonster) {
				moveByAction.setAmountX(-role.speed);
			} else {
				moveByAction.setAmountX(role.speed);
			}
			addAction(moveByAction);

			play(MOVE, true);
		}
	}

	public final void stop() {
		if (moveByAction != null) {
			removeAction(moveByAction);
			moveByAction = null;
		}
	}

	public final void stopAttackAction() {
		if (attackAction != null) {
			removeAction(attackAction);
			attackAction = null;
		}
	}

	/**
	 * A cheap skeleton AABB test runs first, then the attack polygon's bounding rectangle is
	 * compared with the target body's. Both overloads return false until updateCollision has
	 * succeeded once.
	 */
	public final boolean isInAttackRange(CastleWidget castleWidget) {
		if (initCollision) {
			if (getSkeletonBounds().aabbIntersectsSkeleton(castleWidget.getSkeletonBounds())) {
				return isOverlap(atkPolygon, castleWidget.bodyPolygon);
			}
		}
		return false;
	}

	public final boolean isInAttackRange(RoleWidget enemy) {
		if (initCollision) {
			if (getSkeletonBounds().aabbIntersectsSkeleton(enemy.getSkeletonBounds())) {
				return isOverlap(atkPolygon, enemy.bodyPolygon);
			}
		}
		return false;
	}

	@Override
	public final boolean collisionBody(Rectangle rectangle) {
		return bodyPolygon.getBoundingRectangle().overlaps(rectangle);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public void moveBy(float x, float y) {
		// Translation moves the origin, not x/y; updateOrgin then hands the widget to
		// RotationTools.updateOrgin and rebuilds the collision polygons.
		setOrigin(getOriginX() + x, getOriginY() + y);
		updateOrgin();
	}

	private interface Init {

	}

	private final void initCollision() {
		// Reads the bounding-box attachments in the slots named AtkRange and Body. The polygons
		// stay empty until updateCollision fills them.
		atk = (BoundingBoxAttachment) skeleton.getAttachment("AtkRange", "AtkRange");
		body = (BoundingBoxAttachment) skeleton.getAttachment("Body", "Body");
		atkPolygon = new Polygon();
		bodyPolygon = new Polygon();
	}

	private final void initAction() {
	}

	private interface Act {

	}

	private interface Setter {
	}

	private interface Fac {
	}

	@Override
	public final Vector2 getBodyCenter() {
		Rectangle rectangle = bodyPolygon.getBoundingRectangle();
		return new Vector2(rectangle.x + rectangle.width / 2, rectangle.y + rectangle.height / 2);
	}

	@Override
	public final Vector2 getBodyOrginCenter() {
		Rectangle rectangle = bodyPolygon.getBoundingRectangle();
		float x = rectangle.x + rectangle.width / 2;
		float y = rectangle.y + rectangle.height / 2;
		return RotationTools.positionToOrgin(this, x, y);
	}

	public final void updateOrgin() {
		RotationTools.updateOrgin(this);
		updateCollision();
	}

	public final void updateCollision() {
		updateSkeletonBounds();
		// If reading either polygon throws, the exception is dropped and initCollision keeps its
		// previous value, so until one read succeeds the range checks return false.
		try {
			FloatArray floatArray = getSkeletonBounds().getPolygon(body);
			bodyPolygon.setVertices(floatArray.toArray());
			floatArray = getSkeletonBounds().getPolygon(atk);
			atkPolygon.setVertices(floatArray.toArray());
			initCollision = true;
			bodyPolygon.getBoundingRectangle();
		} catch (Exception e) {

		}

	}

	public final boolean isMonster() {
		return isMonster;
	}

	public final boolean isHero() {
		return !isMonster();
	}

	public final Role getRole() {
		return role;
	}

	private final static Spine getSpine(Role role) {
		return SpineCache.loadSpine(role.spine);
	}

	/**
	 * Only the two axis-aligned bounding rectangles are compared, not the polygon shapes.
	 */
	protected static final boolean isOverlap(Polygon p1, Polygon p2) {
		Rectangle r1 = p1.getBoundingRectangle();
		Rectangle r2 = p2.getBoundingRectangle();
		return r1.overlaps(r2);
	}

	public Texture getBulletTexture() {
		// The bullet texture is loaded on first request and cached for later calls.
		if (bulletTexture == null) {
			KTexture texture = KData.getKTexture(role.attackStyle.texture);
			bulletTexture = KData.getTexture(texture);
		}
		return bulletTexture;
	}

	protected static final float getAttackRange(RoleWidget roleWidget) {
		AttackStyle attackStyle = roleWidget.role.attackStyle;
		return attackStyle.range;
	}

	public final AliveWidget getEnemy() {
		return enemy;
	}

	public void setEnemyListener(EnemyListener enemyListener) {
		this.enemyListener = enemyListener;
	}

	public interface EnemyListener {
		boolean onEnemyDeath();
	}

	public final void setEnemy(CastleWidget enemy) {
		this.enemy = enemy;
		// attackEnemy ignores null, so passing null only clears the target field.
		attackEnemy(enemy);
	}

	public final void setEnemy(RoleWidget enemy) {
		this.enemy = enemy;
		if (this.enemy != null) {
			attackEnemy(enemy);
		}
	}

	/**
	 * Stops the attack timer and drops the target, but does not restart walking.
	 */
	public final void cleanEnemy() {
		stopAttackAction();
		enemy = null;
	}

	@Override
	public final boolean isDeath() {
		return stauts.isDeath();
	}

	@Override
	public int getAttack() {
		return role.attack;
	}

	public boolean isBacking() {
		return backing;
	}

	public boolean isWaiting() {
		return waiting;
	}
}
