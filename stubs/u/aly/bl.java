/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

import java.io.Serializable;

/** A page record. */
public class bl implements q, Serializable {
	private final int duration;

	public bl(int duration) {
		this.duration = duration;
	}

	/** Time on the page. */
	public int p() {
		return duration;
	}
}
