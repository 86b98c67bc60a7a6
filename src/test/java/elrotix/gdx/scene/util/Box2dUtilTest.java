/*
 * Tests for Box2dUtil's shared static world. Each test re-creates the world with gravity 9.8
 * through init and binds a 20x20 actor at 100,400 to bodies through listeners. It then steps the
 * world in 1/60 s frames and checks the actor's position, its rotation or the body and joint
 * counts. Listeners report completion into the done list, and that list also stops the stepping
 * loop early. releaseBindings unbinds the actor after every test.
 */
package elrotix.gdx.scene.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Bodies bound to actors in the shared world, stepped as the binding action steps it. */
public class Box2dUtilTest {
	/**
	 * Completions reported by listeners; as soon as it holds anything, seconds stops stepping.
	 */
	private final List<String> done = new ArrayList<String>();
	private final Actor actor = new Actor();

	@Before
	public void newWorld() {
		Box2dUtil.init(9.8f);
		actor.setBounds(100, 400, 20, 20);
	}

	/** Each test's bindings go with it, before the next world replaces this one. */
	@After
	public void releaseBindings() {
		Box2dUtil.cleanBinding(actor);
	}

	/**
	 * Runs up to seconds*60 steps of 1/60 s, so 5 seconds is at most 300 steps. It stops after the
	 * first step that adds to done, so each test sees the state at the frame its listener
	 * completed.
	 */
	private void seconds(float seconds) {
		for (int i = 0; i < seconds * 60 && done.isEmpty(); i++)
			Box2dUtil.act(1 / 60f);
	}

	@Test
	public void aForcePointsAtItsTarget() {
		// The target is 60 pixels left on the same horizontal line with strength 10, and the test
		// expects x to be the full -10.
		assertEquals(-10, Box2dUtil.createForce(100, 100, 40, 100, 10).x, 0.001f);
		// The target is 60 pixels left and 60 pixels below, so both components are expected to be
		// negative.
		Vector2 downLeft = Box2dUtil.createForce(100, 100, 40, 40, 10);
		assertTrue(downLeft.x < 0 && downLeft.y < 0);
	}

	@Test
	public void aDropEndsBelowItsLine() {
		// The actor's top starts at 420 (y 400 plus height 20), above the line at 200. The test
		// expects one completion, the top at or below 200, and no bodies left afterwards.
		Box2dUtil.binding(actor, new Box2dUtil.BodyListener.DropDownListener(200) {
			protected void onComplete(Actor actor, Body body) {
				done.add("dropped");
			}
		});
		seconds(5);
		assertEquals(1, done.size());
		assertTrue(actor.getTop() <= 200);
		assertEquals(0, Box2dUtil.bodySize());
	}

	@Test
	public void aNewWorldDropsTheBindingsOfTheOld() {
		// An array, so the anonymous listener can count through a final reference.
		final int[] steps = new int[1];
		Box2dUtil.binding(actor, new Box2dUtil.BodyListener() {
			protected boolean act(Actor actor, Body body, float delta) {
				steps[0]++;
				return false;
			}

			protected void onComplete(Actor actor, Body body) {
			}
		});
		// One step reaches the listener; after init builds a new world, the second step is
		// expected not to reach it, so the count stays at 1.
		Box2dUtil.act(1 / 60f);
		Box2dUtil.init(9.8f);
		Box2dUtil.act(1 / 60f);
		assertEquals(1, steps[0]);
	}

	@Test
	public void aMoveArrivesAtItsTarget() {
		Actor target = new Actor();
		target.setBounds(300, 300, 20, 20);
		// Both actors are 20 wide, so moving the centre to 310,310, the target's centre, puts the
		// actor's corner within 1 pixel of 300,300.
		Box2dUtil.binding(actor, target, new Box2dUtil.BodyListener.MoveToListener(310, 310) {
			protected void onComplete(Actor actor, Body body) {
				done.add("arrived");
			}
		});
		seconds(5);
		assertEquals(1, done.size());
		assertEquals(300, actor.getX(), 1);
		assertEquals(300, actor.getY(), 1);
	}

	@Test
	public void aCollisionEndsOnTheGround() {
		Actor ground = new Actor();
		ground.setBounds(0, 0, 480, 50);
		// The ground spans 0 to 480 across and 0 to 50 high below the falling actor. Completion is
		// expected once the actor's y is below the ground's top at 50.
		Box2dUtil.binding(actor, new Box2dUtil.BodyListener.CollisionListener(ground) {
			protected void onComplete(Actor actor, Body body) {
				done.add("hit");
			}
		});
		seconds(5);
		assertEquals(1, done.size());
		assertTrue(actor.getY() < 50);
	}

	@Test
	public void theBodyAngleTurnsTheActorInDegrees() {
		Body body = Box2dUtil.createBody(actor, true);
		// A quarter turn in radians; the listener's updatePosiyion is expected to copy it to the
		// actor as 90 degrees.
		body.setTransform(body.getPosition(), MathUtils.PI / 2);
		Box2dUtil.binding(actor, body, new Box2dUtil.BodyListener() {
			protected boolean act(Actor actor, Body body, float delta) {
				updatePosiyion(actor, body);
				return false;
			}

			protected void onComplete(Actor actor, Body body) {
			}
		});
		Box2dUtil.act(1 / 60f);
		assertEquals(90, actor.getRotation(), 0.01f);

		// a followed target turned 90 degrees turns its body a quarter turn
		Actor target = new Actor();
		target.setBounds(300, 300, 20, 20);
		target.setRotation(90);
		Box2dUtil.BodyListener.FollowListener follow = new Box2dUtil.BodyListener.FollowListener(target) {
			protected void onComplete(Actor actor, Body body) {
			}
		};
		// Kinematic, so gravity does not move the followed body during the step; only the copied
		// rotation of 90 degrees, PI/2 radians, is checked.
		follow.getTargetBody().setType(BodyDef.BodyType.KinematicBody);
		Box2dUtil.binding(target, follow);
		Box2dUtil.act(1 / 60f);
		assertEquals(MathUtils.PI / 2, follow.getTargetBody().getAngle(), 0.01f);
	}

	@Test
	public void aRopeHoldsTheBodyCentresAtItsLength() {
		// The bodies start 40 pixels apart. After 3 seconds the rope of length 90 is expected to
		// hold their centres 90 pixels apart, within 1.
		Body hook = Box2dUtil.createRectangle(100, 400, 20, 20, 1, 0, true, true);
		Body weight = Box2dUtil.createRectangle(100, 360, 20, 20, 1, 0, false, true);
		Box2dUtil.createRopeJoint(hook, weight, 90);
		seconds(3);
		assertEquals(90, Box2dUtil.metre2pix(hook.getPosition().dst(weight.getPosition())), 1);
	}

	@Test
	public void cleanBindingReleasesEveryBindingAndJointsJoinBodies() {
		Actor done = new Actor();
		done.setSize(10, 10);
		// The cast picks the overload taking a listener, and the listener is null.
		Box2dUtil.binding(done, (Box2dUtil.BodyListener) null);
		Box2dUtil.act(1 / 60f);
		// The line is far below the start, so the drop cannot complete in the frames run here and
		// the binding stays until cleanBinding.
		Box2dUtil.binding(actor, new Box2dUtil.BodyListener.DropDownListener(-1000) {
			protected void onComplete(Actor actor, Body body) {
			}
		});
		Body a = Box2dUtil.createRectangle(0, 0, 20, 20, 1, 0, true, false);
		Body b = Box2dUtil.createRectangle(50, 0, 20, 20, 1, 0, false, false);
		Box2dUtil.createDistanceJoint(a, b, 50);
		Box2dUtil.createRopeJoint(a, b, 60);
		Box2dUtil.createRevoluteJoint(a, b, 0);
		// Three joints on the same pair count separately.
		assertEquals(3, Box2dUtil.jointSize());
		Box2dUtil.cleanBinding(actor);
		// Only actor's binding is cleaned; the test expects two bodies left and no body found for
		// actor.
		assertEquals(2, Box2dUtil.bodySize());
		assertEquals(null, Box2dUtil.getBody(actor));
	}
}
