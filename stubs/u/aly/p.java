/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

public interface p {
	void a();

	void a(q item);

	void b();

	void b(q item);

	void c();
}
