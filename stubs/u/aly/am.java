/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

import java.io.Serializable;

/** A session start record. */
public class am implements Serializable {
	final long time;

	public am(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "session start";
	}
}
