/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/** Reads bytes written by cq into a message. */
public class ck {
	public void a(bn message, byte[] data) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		bn read = (bn) in.readObject();
		in.close();
		message.pages.addAll(read.pages);
		message.records.addAll(read.records);
		message.extensions.addAll(read.extensions);
		message.session = read.session;
	}
}
