/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

import java.io.Serializable;

/** A delay and start time attached to a report. */
public class bd implements Serializable {
	final int delay;
	final long start;

	public bd(int delay, long start) {
		this.delay = delay;
		this.start = start;
	}
}
