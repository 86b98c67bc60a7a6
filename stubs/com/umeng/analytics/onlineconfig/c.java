/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics): events are logged, nothing is sent.
 * Not the real SDK.
 */
package com.umeng.analytics.onlineconfig;

public interface c {
	void a(int period, long latentWindow);
}
