/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a load answers loaded on the
 * main thread; show calls back displayed, then dismissed. Not the real SDK.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loading always succeeds here; the real SDK may answer onError instead.
	 */
	public void loadAd() {
		handler.post(new Runnable() {
			public void run() {
				loaded = true;
				if (listener != null)
					listener.onAdLoaded(InterstitialAd.this);
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onInterstitialDisplayed(InterstitialAd.this);
					listener.onInterstitialDismissed(InterstitialAd.this);
				}
			}
		});
	}

	public void destroy() {
		loaded = false;
		listener = null;
	}
}
