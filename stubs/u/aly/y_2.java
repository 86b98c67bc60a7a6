/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.h;

/** The sender: there is no server, so it logs what it would send and marks the session reported. */
public class y_2 {
	private final Context context;
	private final aa session;
	private w listener;
	private bn message;
	private boolean encrypted, immediate;

	public y_2(Context context, aa session) {
		this.context = context;
		this.session = session;
	}

	public void a(w listener) {
		this.listener = listener;
	}

	public void a(bn message) {
		this.message = message;
	}

	public void a(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public void b(boolean immediate) {
		this.immediate = immediate;
	}

	/** Sends the message built for it, or else the envelope waiting in the store. */
	public void a() {
		byte[] envelope = message == null ? h.a(context).i() : null;
		if (envelope != null) {
			try {
				message = new bn();
				new ck().a(message, envelope);
			} catch (Exception e) {
				Log.e("MobclickAgent", "unreadable envelope", e);
			}
		}
		Log.i("MobclickAgent", "report " + message + (encrypted ? " encrypted" : "") + (immediate ? " now" : ""));
		session.reported();
	}
}
