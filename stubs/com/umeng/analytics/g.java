/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics): events are logged, nothing is sent.
 * Not the real SDK.
 */
package com.umeng.analytics;

public abstract class g implements Runnable {
	public abstract void a();

	public void run() {
		a();
	}
}
