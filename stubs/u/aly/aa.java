/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

import android.content.Context;

/** Session state: a session is new until its first report, o() is the last report time. */
public class aa {
	private final long start = System.currentTimeMillis();
	private long lastReport;

	public aa(Context context) {
	}

	public boolean f() {
		return lastReport == 0;
	}

	public long n() {
		return start;
	}

	public long o() {
		return lastReport;
	}

	void reported() {
		lastReport = System.currentTimeMillis();
	}
}
