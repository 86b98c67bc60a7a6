/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

import android.content.Context;

/** The report session in progress. */
public class d {
	private static d instance;
	private az session;

	public static synchronized d a(Context context) {
		if (instance == null)
			instance = new d();
		return instance;
	}

	public void a() {
		if (session == null)
			session = new az();
	}

	public az b() {
		return session;
	}

	public void d() {
		session = null;
	}
}
