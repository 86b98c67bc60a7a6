/*
 * Stand-in for the AppLovin SDK (com.applovin): a load answers with an ad on the main thread;
 * showing it calls back displayed, then hidden. Not the real SDK.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
		return new AppLovinInterstitialAdDialog();
	}
}
