/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** The queue of records waiting for the next message. */
public class s {
	private final List<Object> queue = new ArrayList<Object>();

	public s(Context context) {
	}

	public void a(q item) {
		Log.i("MobclickAgent", "queued " + item);
		queue.add(item);
	}

	public void a(am item) {
		queue.add(item);
	}

	/** Moves the queued records into the message. */
	public void a(bn message) {
		for (Object item : queue) {
			if (item instanceof bl)
				message.pages.add((bl) item);
			else
				message.records.add(item);
		}
		queue.clear();
	}

	public int b() {
		return queue.size();
	}
}
