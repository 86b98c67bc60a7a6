/*
 * Reports the device's active network through ConnectivityManager. Every check looks up the active
 * NetworkInfo afresh, and the type checks compare its type name with the WIFI and MOBILE
 * constants.
 */
package com.elrotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NET {
	/** 无连接 */
	public static final String NO_CONNECTING = "no connected";
	/** 移动网络连接 */
	public static final String MOBILE = "MOBILE";
	/** WIFI网络连接 */
	public static final String WIFI = "WIFI";

	/** 网络是否可用 */
	public static final boolean hasConnected(Activity context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static final boolean isConnectedInterNet(Activity context) {
		NetworkInfo info = getNetworkInfo(context);
		// isAvailable can be true while no connection is up, so this check is looser than
		// hasConnected.
		return info != null && info.isAvailable();
	}

	public static final boolean isWIFIConnected(Activity context) {
		return getTypeName(context).equals(WIFI);
	}

	public static final boolean isGPRSConnected(Activity context) {
		return getTypeName(context).equals(MOBILE);
	}

	public static final boolean isNoConnecting(Activity context) {
		return getTypeName(context).equals(NO_CONNECTING);
	}

	public static final String getTypeName(Activity context) {
		// With no active network this returns NO_CONNECTING, which isNoConnecting matches.
		return getNetworkInfo(context) == null ? NO_CONNECTING : getNetworkInfo(context).getTypeName();
	}

	private static NetworkInfo getNetworkInfo(Activity context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when no network is active; the call needs the network-state permission.
		return connectivityManager.getActiveNetworkInfo();
	}
}
