/*
 * Parses a script from XML into three KV actions and runs them through an executor that hands each
 * one to a listener until the listener returns false. Also checks that a KV keeps an object value
 * together with its class name.
 */
package elrotix.gdx.scene.model.scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import elrotix.gdx.scene.model.KPoint;

public class KScriptTest {

	@Test
	public void aScriptRunsItsActionsUntilOneWaits() {
		KScript script = KScript.parse("<script><objs><KV key=\"say\" val=\"Hello\"/><KV key=\"wait\" val=\"2\"/>"
				+ "<KV key=\"end\" val=\"bye\"/></objs></script>");
		assertEquals(3, script.getActions().size());
		final List<String> ran = new ArrayList<String>();
		KScriptExecutor executor = script.createExecutor(new KScriptListener() {
			public boolean onScriptObject(Object object) {
				KV kv = (KV) object;
				ran.add(kv.getValue());
				// Returning false on "wait" stops the run. The first execute runs say and wait and
				// returns false, and the second resumes at end and returns true.
				return !kv.isKey("wait");
			}
		});
		assertFalse(executor.execute());
		assertEquals(Arrays.asList("Hello", "2"), ran);
		assertTrue(executor.execute());
		assertEquals("bye", ran.get(2));
	}

	@Test
	public void anObjectValueIsKeptAndReadBack() {
		KPoint point = new KPoint();
		point.x = 3;
		point.y = 4;
		KV kv = new KV("point", point);
		// The tip holds the class name of the stored object, and getValue rebuilds a KPoint with x
		// 3 and y 4.
		assertEquals(KPoint.class.getName(), kv.getTip());
		KPoint read = kv.getValue(KPoint.class);
		assertEquals(3, read.x);
		assertEquals(4, read.y);
		// a plain value is no object
		assertNull(new KV("level", "12").getValue(KPoint.class));
	}
}
