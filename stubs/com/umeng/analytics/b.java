/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics): events are logged, nothing is sent.
 * Not the real SDK.
 */
package com.umeng.analytics;

public class b {
	/** The latent window for an app version: the window itself. */
	public static int a(int window, String apkVersion) {
		return window;
	}
}
