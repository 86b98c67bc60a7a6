/*
 * Moves a plain scene2d Actor with ActorDriver and its DriverAction, stepping act at 60 frames a
 * second. The tests cover reaching a point, moving in a heading, moving by the centre, a single
 * arrival callback, and walking a TMX path of tile points.
 */
package elrotix.gdx.scene.util;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import org.junit.Test;

import elrotix.gdx.scene.model.KPoint;
import elrotix.gdx.scene.model.tmx.TMX;
import elrotix.gdx.scene.model.tmx.TMXPath;
import elrotix.gdx.scene.model.tmx.TMXWidget;

/** An actor driven to a point, in a direction and along a map path, frame by frame. */
public class ActorDriverTest {
	private final Actor actor = new Actor();

	private void seconds(float seconds) {
		// The loop runs seconds × 60 frames of 1/60 s each, so 3 seconds is 180 act calls.
		for (int i = 0; i < seconds * 60; i++)
			actor.act(1 / 60f);
	}

	@Test
	public void aMoveArrivesAndTheDriverKeepsRunning() {
		ActorDriver driver = new ActorDriver(actor, 100).setLocation(150, 0);
		// At 100 px/s, 150 px takes 1.5 s, well within the 3 s run.
		seconds(3);
		assertEquals(150, actor.getX(), 0);
		// The driver keeps running after arrival: a heading of 90 moves the actor up, so after one
		// second y is about 100 and x is unchanged.
		driver.setMoving(90);
		seconds(1);
		assertEquals(150, actor.getX(), 0.01f);
		assertEquals(100, actor.getY(), 2);
	}

	@Test
	public void aCentredMoveArrivesWithItsCentre() {
		actor.setSize(20, 40);
		// With Align.center, the target point is the actor's centre rather than its corner.
		new ActorDriver(actor, 100).setLocation(100, 50, Align.center);
		seconds(3);
		assertEquals(100, actor.getX(Align.center), 0);
		assertEquals(50, actor.getY(Align.center), 0);
	}

	@Test
	public void anArrivedActorRestsAndIsToldOnce() {
		final int[] arrivals = new int[1];
		ActorDriver.DriverAction action = new ActorDriver.DriverAction(100) {
			protected void onMoveToLocationComplete() {
				arrivals[0]++;
			}
		};
		actor.addAction(action);
		action.setLocation(50, 0);
		seconds(2);
		assertEquals(1, arrivals[0]);
		// When the actor is moved back by hand it stays at 0, so an arrived action does not pull
		// it back to 50.
		actor.setPosition(0, 0);
		seconds(1);
		assertEquals(0, actor.getX(), 0);
	}

	@Test
	public void aPathIsWalkedToItsLastTile() {
		TMX tmx = new TMX();
		// The map is 4 by 3 tiles of 16 px each.
		tmx.set(4, 3, 16, 16);
		TMXPath path = new TMXPath(tmx);
		path.add(new KPoint(1, 0));
		path.add(new KPoint(1, 2));
		path.add(new KPoint(3, 2));
		new ActorDriver(actor, (TMXWidget) null, 100).setPath(path);
		seconds(3);
		// For the last tile (3, 2), x is 3×16+8 = 56, the tile's horizontal centre, and y is 2×16
		// = 32, its bottom edge.
		assertEquals(3 * 16 + 8, actor.getX(), 0);
		assertEquals(2 * 16, actor.getY(), 0);
		// Each tile that is reached is removed from the path, so the path ends empty.
		assertEquals(0, path.size());
	}

	@Test
	public void aLongSlantedStepArrivesOnBothAxes() {
		TMX tmx = new TMX();
		tmx.set(5, 4, 16, 16);
		TMXPath path = new TMXPath(tmx);
		path.add(new KPoint(1, 0));
		path.add(new KPoint(1, 1));
		actor.setPosition(-600, -300);
		new ActorDriver(actor, (TMXWidget) null, 300).setPath(path);
		// about 692 px to the first tile and 16 px more at 300 px/s: 2.36 s
		seconds(2.5f);
		assertEquals(0, path.size());
		// Tile (1, 1) gives x = 16+8 = 24 and y = 16.
		assertEquals(24, actor.getX(), 0);
		assertEquals(16, actor.getY(), 0);
	}
}
