/*
 * Stand-in for Google Play in-app billing (the IabHelper sample classes): setup succeeds, the
 * inventory holds no purchase, every purchase answers unpaid unless a test has called
 * payNextPurchase, and a consume fails only after a test's failNextConsume. Not the real billing service.
 */
package com.sylaRen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
	private static boolean failNextSetup;
	private static boolean payNextPurchase;
	private static boolean failNextConsume;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the next setup fails. */
	public static void failNextSetup() {
		failNextSetup = true;
	}

	/** For tests only: the next purchase is paid, with the sku and payload it asks for. */
	public static void payNextPurchase() {
		payNextPurchase = true;
	}

	/** For tests only: the next consume fails. */
	public static void failNextConsume() {
		failNextConsume = true;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		final boolean fail = failNextSetup;
		failNextSetup = false;
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(fail ? new IabResult(IabResult.ERROR, "Billing service unavailable")
						: new IabResult(IabResult.OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), new Inventory());
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, final String payload) {
		final boolean paid = payNextPurchase;
		payNextPurchase = false;
		handler.post(new Runnable() {
			public void run() {
				if (paid)
					listener.onIabPurchaseFinished(new IabResult(IabResult.OK, "Success"), new Purchase(sku, payload));
				else
					listener.onIabPurchaseFinished(new IabResult(IabResult.ERROR, "Purchase not paid"), null);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final boolean fail = failNextConsume;
		failNextConsume = false;
		handler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, fail ? new IabResult(IabResult.ERROR, "Item not owned")
						: new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku()));
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false here; the sample helper returns true for its own purchase request code and
		// finishes that purchase.
		return false;
	}

	/**
	 * Does nothing here; the sample helper unbinds the billing service.
	 */
	public void dispose() {
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
