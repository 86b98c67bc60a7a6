/*
 * Stand-in for Google Play in-app billing (the IabHelper sample classes): setup succeeds, the
 * inventory holds no purchase, and every purchase answers unpaid unless a test has called
 * payNextPurchase. Not the real billing service.
 */
package com.sylaRen;

public class Inventory {
	/** Nothing was ever bought. */
	public Purchase getPurchase(String sku) {
		return null;
	}
}
