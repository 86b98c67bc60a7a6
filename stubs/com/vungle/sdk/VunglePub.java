/*
 * Stand-in for the Vungle video ad SDK (com.vungle.sdk): playing an ad only logs. Not the real SDK.
 */
package com.vungle.sdk;

import android.util.Log;

public class VunglePub {
	public static void displayAdvert() {
		Log.d("VunglePub", "displayAdvert");
	}
}
