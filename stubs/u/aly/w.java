/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

public interface w {
	void a(int reportMode);

	void b(int latentWindow);

	void c(int encryptMode);
}
