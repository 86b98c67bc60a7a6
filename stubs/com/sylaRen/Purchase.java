/*
 * Stand-in for Google Play in-app billing (the IabHelper sample classes): setup succeeds, the
 * inventory holds no purchase, and every purchase answers unpaid unless a test has called
 * payNextPurchase. Not the real billing service.
 */
package com.sylaRen;

public class Purchase {
	private final String sku;
	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
