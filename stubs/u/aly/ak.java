/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

import android.content.Context;

/** The report mode in force. */
public class ak {
	private int mode;

	public void a(int mode) {
		this.mode = mode;
	}

	/** Whether the mode asks for an immediate report. */
	public boolean c() {
		return mode == 1;
	}

	public bn a(Context context, bn message) {
		return message;
	}
}
