/*
 * Stand-in for the AppLovin SDK (com.applovin): a load answers with an ad on the main thread;
 * showing it calls back displayed, then hidden. Not the real SDK.
 */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
	void adClicked(AppLovinAd ad);
}
