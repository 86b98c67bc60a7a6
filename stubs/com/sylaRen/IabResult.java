/*
 * Stand-in for Google Play in-app billing (the IabHelper sample classes): setup succeeds, the
 * inventory holds no purchase, and every purchase answers unpaid unless a test has called
 * payNextPurchase. Not the real billing service.
 */
package com.sylaRen;

public class IabResult {
	public static final int OK = 0;
	public static final int ERROR = 6;
	private final int response;
	private final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
