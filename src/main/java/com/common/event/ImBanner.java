package com.common.event;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import ads.core.Ad;
import ads.core.AdErrorCode;
import ads.core.AdEventListener;
import ads.core.BannerAdView;
import ads.core.EventLogger;

public class ImBanner implements CustomEventBanner{

	@Override
	public void destroy() {
		
	}

	@Override
	public void requestBannerAd(final CustomEventBannerListener eventListener,
			Activity activity, String s1, String s2, AdSize size,
			MediationAdRequest request, Object object) {
		EventLogger.logEvent("Admob IM_Request", "Banner");
		final BannerAdView banner_IM = new BannerAdView(activity);
		banner_IM.setAdListener(new AdEventListener(){
			@Override
			public void onDismissScreen(Ad ad) {
				eventListener.onDismissScreen();
				EventLogger.logEvent("Admob In close", "Banner");
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdErrorCode errorCode) {
				eventListener.onFailedToReceiveAd();
				EventLogger.logEvent("Admob IM Receive Failed", "Banner");
			}

			@Override
			public void onReceiveAd(Ad ad) {
				eventListener.onReceivedAd(banner_IM);
				EventLogger.logEvent("Admob IM Received", "Banner");
			}


		});
		banner_IM.loadAd();
	}
}
