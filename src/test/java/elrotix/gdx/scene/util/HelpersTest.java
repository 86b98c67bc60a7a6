/*
 * Checks that RandomUtil draws stay in range and that a chance runs out after its count, that
 * GDXUtil reads a colour as alpha, red, green, blue, and that an Executor runs only for the flag
 * it was prepared with.
 */
package elrotix.gdx.scene.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The helpers that hand something back: random draws, colours, executors. */
public class HelpersTest {

	@Test
	public void randomDrawsStayInTheirRangeAndChancesRunOut() {
		for (int i = 0; i < 50; i++) {
			// Over 50 draws the lower bound 3 can come up but 9 never does.
			int value = RandomUtil.random(3, 9);
			assertTrue(value >= 3 && value < 9);
		}
		RandomUtil.ChanceClient client = new RandomUtil.ChanceClient();
		// A chance of weight 1 with a count of 2: append returns the total weight 1, two draws
		// give "only", and the third gives null.
		assertEquals(1f, client.append(new RandomUtil.Chance(1f, 2).set("only")), 0);
		assertEquals("only", client.random().getCache());
		assertEquals("only", client.random().getCache());
		assertNull(client.random());
	}

	@Test
	public void coloursAreReadAsAlphaRedGreenBlue() {
		// "FF0000FF" read as alpha FF, red 00, green 00, blue FF is opaque blue, (0, 0, 1, 1).
		assertEquals(new Color(0, 0, 1, 1), GDXUtil.getColor("FF0000FF"));
	}

	@Test
	public void anExecutorRunsForItsFlagOnly() {
		final List<String> ran = new ArrayList<String>();
		// The executor is stored under the flag NEW. Executing with "start" and two extra
		// arguments records "start2", and BLOCKED, for which nothing was prepared, throws
		// IllegalArgumentException.
		Executor.prepare(Thread.State.NEW, new Executor<String>() {
			public void onExecut(Enum<?> flag, String t, Object... objects) {
				ran.add(t + objects.length);
			}
		});
		Executor.execute(Thread.State.NEW, "start", 1, 2);
		assertEquals("start2", ran.get(0));
		try {
			Executor.execute(Thread.State.BLOCKED, "x");
			fail("an unknown flag ran");
		} catch (IllegalArgumentException expected) {
		}
	}
}
