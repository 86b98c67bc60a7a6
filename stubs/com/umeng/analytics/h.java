/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics): events are logged, nothing is sent.
 * Not the real SDK.
 */
package com.umeng.analytics;

import android.content.Context;

/** The local store, in memory: report settings, the cached message and the envelope to send. */
public class h {
	private static h instance;
	private byte[] cached, envelope;
	private int reportMode, latentWindow;
	private final int[] range = { 1, 0 };

	public static synchronized h a(Context context) {
		if (instance == null)
			instance = new h();
		return instance;
	}

	/** Report mode. */
	public int d() {
		return reportMode;
	}

	/** Encryption mode; none is stored, so the default. */
	public int d(int defaultValue) {
		return defaultValue;
	}

	/** Latent window in ms, 0 when none. */
	public int e() {
		return latentWindow;
	}

	/** Report mode and interval. */
	public int[] c() {
		return range;
	}

	public void a(byte[] message) {
		cached = message;
	}

	public void b(byte[] envelope) {
		this.envelope = envelope;
	}

	/** Takes the cached message. */
	public byte[] f() {
		byte[] message = cached;
		cached = null;
		return message;
	}

	/** Drops the cached message. */
	public void g() {
		cached = null;
	}

	/** Whether an envelope waits to be sent. */
	public boolean h() {
		return envelope != null;
	}

	/** Takes the envelope to send, which then no longer waits. */
	public byte[] i() {
		byte[] taken = envelope;
		envelope = null;
		return taken;
	}
}
