/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics): events are logged, nothing is sent.
 * Not the real SDK.
 */
package com.umeng.analytics;

import android.os.Handler;
import android.os.Looper;

public class f {
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	/** Runs the task after the delay (ms). */
	public static void a(Runnable task, long delay) {
		HANDLER.postDelayed(task, delay);
	}
}
