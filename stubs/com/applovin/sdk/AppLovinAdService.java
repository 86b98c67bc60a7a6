/*
 * Stand-in for the AppLovin SDK (com.applovin): a load answers with an ad on the main thread;
 * showing it calls back displayed, then hidden. Not the real SDK.
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
		handler.post(new Runnable() {
			public void run() {
				// This load never fails, but the real service can call failedToReceiveAd.
				listener.adReceived(new AppLovinAd());
			}
		});
	}
}
