/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics): events are logged, nothing is sent.
 * Not the real SDK.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
	public static int sLatentWindow;
	public static boolean sEncrypt;

	/** The UMENG_APPKEY meta-data of the manifest, or null. */
	public static String getAppkey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("UMENG_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
