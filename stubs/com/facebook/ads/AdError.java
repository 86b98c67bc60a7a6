/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a load answers loaded on the
 * main thread; show calls back displayed, then dismissed. Not the real SDK.
 */
package com.facebook.ads;

public class AdError {
	private final String errorMessage;

	public AdError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
