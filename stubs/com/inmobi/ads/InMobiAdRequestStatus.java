/*
 * Stand-in for the InMobi SDK (com.inmobi.ads): an empty banner view whose load succeeds on the
 * main thread. Not the real SDK.
 */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
	private final String message;

	public InMobiAdRequestStatus(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
