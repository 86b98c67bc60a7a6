/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): a load answers on the main thread,
 * loaded unless a test made its unit fail; show calls back closed. Not the real SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class InterstitialAd {
	/** Error code of a load that found no ad. */
	private static final int ERROR_CODE_NO_FILL = 3;
	private static final Set<String> FAILING_UNITS = new HashSet<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	/** For tests: loads of these units fail from now on. */
	public static void setFailingUnits(String... unitIds) {
		FAILING_UNITS.clear();
		for (String unitId : unitIds)
			FAILING_UNITS.add(unitId);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				// Only units named by setFailingUnits fail here; the real SDK also fails on no
				// fill or network errors.
				loaded = !FAILING_UNITS.contains(adUnitId);
				if (listener == null)
					return;
				if (loaded)
					listener.onAdLoaded();
				else
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onAdClosed();
			}
		});
	}
}
