/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

import java.io.Serializable;

/** A report session. */
public class az implements Serializable {
	final long start = System.currentTimeMillis();
}
