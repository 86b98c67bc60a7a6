/*
 * Drives KGame's page stack and input paths through the inherited fixture: driver advances frames,
 * and home is the starting page. The listener counter records key downs, key ups and the wheel
 * amount in calls, and it is removed after each test. The tests check that a popped or replaced
 * page is released once, that every frame clears the screen, and that a scene page frees its
 * textures. They also check that an app installs its own configuration.
 */
package elrotix.gdx.scene.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import com.elrotix.util.fields.FieldAnnotation;

import device.Screen;
import device.StandInGL20;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import elrotix.gdx.scene.util.KViewUtil;

/** The page stack, the frame overlay, key and wheel listeners. */
public class KGameTest extends EngineTest {
	/**
	 * Index 0 counts keyDown calls, index 1 counts keyUp calls, and index 2 adds up the wheel's
	 * amountY.
	 */
	private final int[] calls = new int[3];

	private final InputListener counter = new InputListener() {
		@Override
		public boolean keyDown(InputEvent event, int keycode) {
			calls[0]++;
			// Returning false leaves the key event unhandled.
			return false;
		}

		@Override
		public boolean keyUp(InputEvent event, int keycode) {
			calls[1]++;
			return false;
		}

		@Override
		public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
			calls[2] += (int) amountY;
			// Returning true marks the scroll as handled, which is why the stage's scrolled call
			// is expected to return true.
			return true;
		}
	};

	@After
	public void removeListener() {
		// The listener is removed after every test, even one that already removed it, so it cannot
		// count events in a later test.
		KGame.removeKeyListener(counter);
	}

	@Test
	public void pagesAreStackedAndReleased() {
		Page second = new Page();
		KGame.showNext(second);
		assertSame(second, Screen.page());
		KGame.back();
		// back pops the top page; its release is checked only after two frames have run.
		driver.frames(2);
		assertSame(home, Screen.page());
		assertEquals(1, second.releases);
		KGame.setDrawFrame(true);
		driver.frames(2);
		KGame.setDrawFrame(false);
		Page third = new Page();
		// set replaces the current page, so home is released once and third becomes the page
		// shown.
		KGame.set(third);
		assertEquals(1, home.releases);
		assertSame(third, Screen.page());
	}

	@Test
	public void eachFrameStartsCleared() {
		final int[] clears = new int[1];
		GL20 gl = Gdx.gl20;
		// This GL20 only counts glClear calls; the original is put back in finally so later tests
		// draw normally.
		Gdx.gl20 = new StandInGL20() {
			@Override
			public void glClear(int mask) {
				clears[0]++;
			}
		};
		try {
			driver.frames(3);
		} finally {
			Gdx.gl20 = gl;
		}
		// Three frames give three clears, one per frame.
		assertEquals(3, clears[0]);
	}

	@Test
	public void aSceneShownAsAPageFreesItsTexturesWhenReleased() {
		KGame.showNext(KViewUtil.getScene("ex_next"));
		assertTrue(loaded("ex/grey.png"));
		KGame.back();
		driver.frames(2);
		// Popping the scene page and running two frames is expected to unload the texture it
		// loaded.
		assertFalse(loaded("ex/grey.png"));
	}

	/**
	 * A full key press, down and then up, followed by two frames so the events are handled.
	 */
	private void press(int keyCode) {
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		driver.frames(2);
	}

	@Test
	public void eachKeyReachesTheListenersOnce() {
		KGame.setKeyListener(counter);
		press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(1, calls[0]);
		assertEquals(1, calls[1]);
		KGame.removeKeyListener(counter);
		press(KeyEvent.KEYCODE_DPAD_UP);
		// After the listener is removed, the second press adds no further keyDown.
		assertEquals(1, calls[0]);
	}

	@Test
	public void theWheelReachesTheListeners() {
		KGame.addKeyListener("wheel", counter);
		assertEquals(true, Screen.stage().scrolled(0, 2));
		// The wheel amount of 2 is added to calls[2].
		assertEquals(2, calls[2]);
		// Removing the listener by the name it was added under stops it from receiving wheel
		// events.
		KGame.removeKeyListener("wheel");
		Screen.stage().scrolled(0, 2);
		assertEquals(2, calls[2]);
	}

	@FieldAnnotation(ui = "ex_home")
	public static class TempPage extends Page {
		public int charges;

		@Override
		public void onCharge() {
			charges++;
		}
	}

	@Test
	public void aTemporaryPageHearsItIsShownAndIsReleasedWhenReplaced() {
		TempPage temp = new TempPage();
		KGame.showTemp(temp);
		// showTemp calls onCharge once when it shows the page.
		assertEquals(1, temp.charges);
		assertSame(temp, Screen.page());
		TempPage second = new TempPage();
		// A second temporary page replaces the first, which is expected to be released after one
		// frame.
		KGame.showTemp(second);
		driver.frames(1);
		assertEquals(1, temp.releases);
		KGame.set(new Page());
		driver.frames(1);
		assertEquals(1, second.releases);
	}

	public static class ConfiguredApp extends App {
		final AndroidApplicationConfiguration own = new AndroidApplicationConfiguration();

		@Override
		protected AndroidApplicationConfiguration getConfiguration() {
			return own;
		}
	}

	@Test
	public void anAppStartsWithItsOwnConfiguration() throws Exception {
		// a new process: no configuration yet
		Field cfg = KGDXAndroidApplication.class.getDeclaredField("cfg");
		cfg.setAccessible(true);
		// cfg is a static field; clearing it lets the activity start as if in a new process.
		cfg.set(null, null);
		ConfiguredApp configured = Robolectric.buildActivity(ConfiguredApp.class).setup().get();
		// The configuration returned by getConfiguration is the one that ends up stored in cfg.
		assertSame(configured.own, cfg.get(null));
	}

	@Test
	public void backClosesTheTopPage() {
		Page second = new Page();
		KGame.showNext(second);
		// The back key sent through the driver reaches the top page's back handling once and
		// returns to home.
		driver.back();
		assertEquals(1, second.backs);
		assertSame(home, Screen.page());
	}
}
