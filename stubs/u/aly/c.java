/*
 * Stand-in for the Umeng analytics internals (u.aly) that u/aly/k.java calls; k itself is the
 * project's. Records are kept in memory, nothing is sent. Not the real SDK.
 */
package u.aly;

import android.content.Context;
import android.content.pm.PackageManager;

/** An envelope around message bytes. The stand-in does not encrypt: both kinds hold the bytes. */
public class c {
	private final byte[] data;

	private c(byte[] data) {
		this.data = data;
	}

	/** The app version name. */
	public static String a(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static c a(Context context, String appkey, byte[] data) {
		return new c(data);
	}

	public static c b(Context context, String appkey, byte[] data) {
		return new c(data);
	}

	public byte[] c() {
		return data;
	}
}
