/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a load answers loaded on the
 * main thread; show calls back displayed, then dismissed. Not the real SDK.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Image noImage = new Image();
	private AdListener listener;

	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loading always succeeds here; the real SDK may answer onError instead.
	 */
	public void loadAd() {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onAdLoaded(NativeAd.this);
			}
		});
	}

	/** The stand-in serves no images: every image has an empty address. */
	public Image getAdChoicesIcon() {
		return noImage;
	}

	public Image getAdIcon() {
		return noImage;
	}

	public Image getAdCoverImage() {
		return noImage;
	}

	public static class Image {
		public String getUrl() {
			return "";
		}
	}
}
