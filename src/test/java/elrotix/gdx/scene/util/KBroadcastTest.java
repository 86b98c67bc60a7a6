/*
 * Tests for the static KBroadcast registry on the "score" key. Each listener records its name
 * followed by the Integer payload, for example "a1", into heard. The cases fix when set, setL2,
 * listen, listenL2 and remove take effect relative to send, and reset after each test keeps
 * registrations from reaching the next test.
 */
package elrotix.gdx.scene.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class KBroadcastTest {
	private final List<String> heard = new ArrayList<String>();

	private KBroadcast.KBroadcastListener listener(final String name) {
		return new KBroadcast.KBroadcastListener() {
			public void onAir(Object... value) {
				heard.add(name + get(Integer.class, value));
			}
		};
	}

	@After
	public void reset() {
		KBroadcast.reset();
	}

	@Test
	public void setReplacesTheListenersAtOnce() {
		KBroadcast.set("score", listener("a"));
		KBroadcast.send("score", 1);
		KBroadcast.send("score", 2);
		KBroadcast.send("score", 3);
		// setL2 is expected to replace the listeners at once: b hears 4 and 5, and a hears
		// neither.
		KBroadcast.setL2("score", listener("b"));
		KBroadcast.send("score", 4);
		KBroadcast.send("score", 5);
		assertEquals(Arrays.asList("a1", "a2", "a3", "b4", "b5"), heard);
	}

	@Test
	public void aRemovalTakesEffectAfterTheNextSend() {
		KBroadcast.KBroadcastListener a = listener("a");
		KBroadcast.listenL2("score", listener("late"));
		KBroadcast.listen("score", a);
		// The removal comes before the first send, yet a still hears 1 and is gone by 2. late,
		// added with listenL2, hears both sends.
		KBroadcast.remove("score", a);
		KBroadcast.send("score", 1);
		KBroadcast.send("score", 2);
		assertEquals(Arrays.asList("a1", "late1", "late2"), heard);
	}

	@Test
	public void aListenerMayListenDuringASend() {
		final KBroadcast.KBroadcastListener late = listener("late");
		// whichever of the two is called first, the other is still to come when late joins
		for (final String name : new String[] { "a", "b" })
			KBroadcast.listen("score", new KBroadcast.KBroadcastListener() {
				public void onAir(Object... value) {
					heard.add(name + get(Integer.class, value));
					// late joins during send 1 and is not called in it. Send 2 repeats listen
					// twice more, yet late is expected to be heard only once. Sorting removes the
					// unfixed order of a and b.
					KBroadcast.listen("score", late);
				}
			});
		KBroadcast.send("score", 1);
		KBroadcast.send("score", 2);
		Collections.sort(heard);
		assertEquals(Arrays.asList("a1", "a2", "b1", "b2", "late2"), heard);
	}

	@Test
	public void aResetDropsQueuedRemovals() {
		// The removal is queued before reset; after reset, a newly added listener is expected to
		// hear both sends.
		KBroadcast.remove("score");
		KBroadcast.reset();
		KBroadcast.listen("score", listener("a"));
		KBroadcast.send("score", 1);
		KBroadcast.send("score", 2);
		assertEquals(Arrays.asList("a1", "a2"), heard);
	}
}
