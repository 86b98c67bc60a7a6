/*
 * Stand-in for the maker's ad SDK (com.dorvalia.one): ad calls only log; exit hands straight on to
 * the exit listener. Not the real SDK.
 */
package com.dorvalia.one;

import android.app.Activity;
import android.util.Log;

import com.dorvalia.one.ads.AdBannerType;
import com.dorvalia.one.ads.dialog.listener.OnExitListener;

public class SDK {
	private static final String TAG = "SDK";

	public static void onCreate(Activity activity) {
		Log.d(TAG, "onCreate");
	}

	public static void showFullScreen(Activity activity) {
		Log.d(TAG, "showFullScreen");
	}

	public static void adRequestBanner(Activity activity, AdBannerType type) {
		Log.d(TAG, "adRequestBanner " + type);
	}

	public static void showGameAd(Activity activity, int type) {
		Log.d(TAG, "showGameAd " + type);
	}

	public static void hideBanner(Activity activity) {
		Log.d(TAG, "hideBanner");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public static void onBackPressed() {
		Log.d(TAG, "onBackPressed");
	}

	/** No exit ad is shown: the listener is told at once. */
	public static void exit(Activity activity, OnExitListener listener) {
		Log.d(TAG, "exit");
		listener.onExitEvent();
	}

	public static void exitExtra() {
		Log.d(TAG, "exitExtra");
	}
}
