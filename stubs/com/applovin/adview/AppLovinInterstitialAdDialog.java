/*
 * Stand-in for the AppLovin SDK (com.applovin): a load answers with an ad on the main thread;
 * showing it calls back displayed, then hidden. Not the real SDK.
 */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AppLovinAdDisplayListener displayListener;

	public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
		this.displayListener = displayListener;
	}

	public void setAdClickListener(AppLovinAdClickListener clickListener) {
	}

	public void showAndRender(final AppLovinAd ad) {
		handler.post(new Runnable() {
			public void run() {
				if (displayListener != null) {
					displayListener.adDisplayed(ad);
					// Hidden follows displayed at once, but a real ad waits until the user closes
					// it.
					displayListener.adHidden(ad);
				}
			}
		});
	}

	public void dismiss() {
	}
}
