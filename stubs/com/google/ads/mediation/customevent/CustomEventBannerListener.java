/*
 * Stand-in for the old AdMob mediation API (com.google.ads): the types a custom event is called
 * with. Not the real SDK.
 */
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
	void onReceivedAd(View view);

	void onFailedToReceiveAd();

	void onDismissScreen();
}
