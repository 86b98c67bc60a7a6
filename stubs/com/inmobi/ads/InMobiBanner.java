/*
 * Stand-in for the InMobi SDK (com.inmobi.ads): an empty banner view whose load succeeds on the
 * main thread unless a test made it fail; a tap opens the ad (displayed, then the user leaves the
 * app) and dismiss() closes it. Not the real SDK.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

public class InMobiBanner extends View {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private static int failingLoads;
	private BannerAdListener listener;

	public InMobiBanner(Context context, long placementId) {
		super(context);
	}

	/** For tests: the next count loads fail. */
	public static void setFailingLoads(int count) {
		failingLoads = count;
	}

	public void setListener(BannerAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored here; the real banner reloads itself at this interval.
	 */
	public void setRefreshInterval(int seconds) {
	}

	public void load() {
		final boolean fails = failingLoads > 0;
		if (fails)
			failingLoads--;
		handler.post(new Runnable() {
			public void run() {
				if (listener == null)
					return;
				if (fails)
					listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus("no fill"));
				else
					listener.onAdLoadSucceeded(InMobiBanner.this);
			}
		});
	}

	/** A tap opens the ad and the advertiser's page, outside the app. */
	@Override
	public boolean performClick() {
		if (listener != null) {
			listener.onAdDisplayed(this);
			listener.onUserLeftApplication(this);
		}
		return super.performClick();
	}

	/** The opened ad is closed. */
	public void dismiss() {
		if (listener != null)
			listener.onAdDismissed(this);
	}

	public interface BannerAdListener {
		void onAdLoadSucceeded(InMobiBanner ad);

		void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status);

		void onAdDisplayed(InMobiBanner ad);

		void onAdDismissed(InMobiBanner ad);

		void onAdInteraction(InMobiBanner ad, Map<Object, Object> params);

		void onAdRewardActionCompleted(InMobiBanner ad, Map<Object, Object> rewards);

		void onUserLeftApplication(InMobiBanner ad);
	}
}
