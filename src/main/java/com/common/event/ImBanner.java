/*
 * Adapts a BannerAdView to the AdMob custom-event banner interface. requestBannerAd builds the
 * view, passes its received, failed and dismissed callbacks on to the mediation listener, and then
 * starts loading. destroy detaches and resets the view. The view is kept in a field so that
 * destroy can reach the one made by the latest request.
 */
package com.common.event;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import ads.mediation.AdEventListener;
import ads.mediation.AdLogger;
import ads.mediation.AdProvider;
import ads.mediation.BannerAdView;
import ads.mediation.MediationError;

public class ImBanner implements CustomEventBanner{
	private BannerAdView banner;

	/** Takes down the banner this event made: detached, and no longer reporting. */
	@Override
	public void destroy() {
		if (banner != null) {
			banner.setListener(null);
			banner.reset(null);
			banner = null;
		}
	}

	@Override
	public void requestBannerAd(final CustomEventBannerListener eventListener,
			Activity activity, String label, String serverParameter, AdSize size,
			MediationAdRequest request, Object object) {
		AdLogger.log("Admob IM_Request", "Banner");
		// The final local copy lets the listener pass this exact view to onReceivedAd, even if a
		// later request replaces the field.
		final BannerAdView banner_IM = banner = new BannerAdView(activity);
		banner_IM.setListener(new AdEventListener(){
			@Override
			public void onDismissScreen(AdProvider ad) {
				eventListener.onDismissScreen();
				AdLogger.log("Admob In close", "Banner");
			}

			@Override
			public void onFailedToReceiveAd(AdProvider ad, MediationError errorCode) {
				eventListener.onFailedToReceiveAd();
				AdLogger.log("Admob IM Receive Failed", "Banner");
			}

			@Override
			public void onReceiveAd(AdProvider ad) {
				eventListener.onReceivedAd(banner_IM);
				AdLogger.log("Admob IM Received", "Banner");
			}


		});
		banner_IM.loadAd();
	}
}
