/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Report extensions. */
public class aq implements Serializable {
	final List<bd> items = new ArrayList<bd>();

	public void a(bd item) {
		items.add(item);
	}
}
