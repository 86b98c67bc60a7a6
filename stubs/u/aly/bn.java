/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A report message. */
public class bn implements Serializable {
	final List<bl> pages = new ArrayList<bl>();
	final List<Object> records = new ArrayList<Object>();
	final List<aq> extensions = new ArrayList<aq>();
	az session;

	/** Whether it holds page records. */
	public boolean B() {
		return !pages.isEmpty();
	}

	public List<bl> z() {
		return pages;
	}

	public bn a(aq extension) {
		extensions.add(extension);
		return this;
	}

	public bn a(az session) {
		this.session = session;
		return this;
	}

	@Override
	public String toString() {
		return "bn pages=" + pages.size() + " records=" + records + " extensions=" + extensions.size();
	}
}
