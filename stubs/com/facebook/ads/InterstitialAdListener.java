/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a load answers loaded on the
 * main thread; show calls back displayed, then dismissed. Not the real SDK.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
