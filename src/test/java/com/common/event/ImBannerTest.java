/*
 * Tests the ImBanner custom event as AdMob drives it: created by class name, asked through
 * requestBannerAd for a banner, then destroyed. The listeners collect delivered views or answer
 * words, and the main looper is drained after each request so the asynchronous load has answered.
 */
package com.common.event;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.inmobi.ads.InMobiBanner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ads.mediation.BannerAdView;

/** ImBanner as AdMob runs a custom event: made by class name, asked for a banner, destroyed. */
@RunWith(RobolectricTestRunner.class)
public class ImBannerTest {

	@Test
	public void theBannerIsDeliveredAndDestroyed() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Creation through Class.forName and newInstance needs a public no-argument constructor.
		CustomEventBanner event = (CustomEventBanner) Class.forName("com.common.event.ImBanner").newInstance();
		final List<View> received = new ArrayList<View>();
		event.requestBannerAd(new CustomEventBannerListener() {
			public void onReceivedAd(View view) {
				received.add(view);
			}

			public void onFailedToReceiveAd() {
			}

			public void onDismissScreen() {
			}
		}, activity, "ImBanner", "server-parameter", null, null, null);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received.size());
		// The delivered view is a BannerAdView holding one child, the network banner.
		BannerAdView banner = (BannerAdView) received.get(0);
		assertEquals(1, banner.getChildCount());
		// destroy removes that child; a later loadAd on the banner then delivers no second view.
		event.destroy();
		assertEquals(0, banner.getChildCount());
		banner.loadAd();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received.size());
	}

	@Test
	public void oneRequestIsAnsweredOnce() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> heard = new ArrayList<String>();
		CustomEventBannerListener admob = new CustomEventBannerListener() {
			public void onReceivedAd(View view) {
				heard.add("received");
			}

			public void onFailedToReceiveAd() {
				heard.add("failed");
			}

			public void onDismissScreen() {
			}
		};
		try {
			// one failed load is retried and the retry answers; after two AdMob hears the failure
			for (int failing = 1; failing <= 2; failing++) {
				InMobiBanner.setFailingLoads(failing);
				CustomEventBanner event = (CustomEventBanner) Class.forName("com.common.event.ImBanner").newInstance();
				event.requestBannerAd(admob, activity, "ImBanner", "server-parameter", null, null, null);
				Shadows.shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			InMobiBanner.setFailingLoads(0);
		}
		// Each request is answered exactly once, in order.
		assertEquals("[received, failed]", heard.toString());
	}
}
