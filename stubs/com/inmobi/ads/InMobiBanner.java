/*
 * Stand-in for the InMobi SDK (com.inmobi.ads): an empty banner view whose load succeeds on the
 * main thread. Not the real SDK.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

public class InMobiBanner extends View {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BannerAdListener listener;

	public InMobiBanner(Context context, long placementId) {
		super(context);
	}

	public void setListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void setRefreshInterval(int seconds) {
	}

	public void load() {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onAdLoadSucceeded(InMobiBanner.this);
			}
		});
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
