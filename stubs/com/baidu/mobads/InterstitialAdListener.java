/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobads): a load answers ready on the main thread;
 * showing calls back presented, then dismissed. Not the real SDK.
 */
package com.baidu.mobads;

public interface InterstitialAdListener {
	void onAdReady();

	void onAdPresent();

	void onAdFailed(String error);

	void onAdDismissed();

	void onAdClick(InterstitialAd ad);
}
