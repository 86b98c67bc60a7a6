/*
 * Stand-in for the Baidu ad SDK (com.baidu.mobads): a load answers ready on the main thread;
 * showing calls back presented, then dismissed. Not the real SDK.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String adPlaceId) {
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		handler.post(new Runnable() {
			public void run() {
				// This load is always ready, but the real SDK can call onAdFailed.
				if (listener != null)
					listener.onAdReady();
			}
		});
	}

	public void showAd(Activity activity) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdPresent();
					listener.onAdDismissed();
				}
			}
		});
	}
}
