/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics): events are logged, nothing is sent.
 * Not the real SDK.
 */
package com.umeng.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import u.aly.aa;
import u.aly.ak;

/** When to send: each policy answers from its own fields. */
public class ReportPolicy {

	/** Never sends; always current. */
	public static class g {
		public g() {
		}

		/** Whether the policy is still current. */
		public boolean a() {
			return true;
		}

		/** Whether to send now. */
		public boolean a(boolean isPage) {
			return false;
		}
	}

	/** Sends at the start of each session. */
	public static class a extends g {
		private final aa session;
		private final ak mode;

		public a(aa session, ak mode) {
			this.session = session;
			this.mode = mode;
		}

		public boolean a() {
			return !mode.c();
		}

		public boolean a(boolean isPage) {
			return session.f();
		}
	}

	/** Sends once the latent window (ms) has passed since the policy was made. */
	public static class b extends g {
		private final long start = System.currentTimeMillis();
		private final int latentWindow;

		public b(int latentWindow) {
			this.latentWindow = latentWindow;
		}

		public boolean a() {
			return System.currentTimeMillis() - start < latentWindow;
		}

		public boolean a(boolean isPage) {
			return !a();
		}
	}

	/** Sends every time. */
	public static class c extends g {
		public boolean a(boolean isPage) {
			return true;
		}
	}

	/** Sends once the interval (ms) has passed since the last report. */
	public static class d extends g {
		private final aa session;
		private final long interval;

		public d(aa session, long interval) {
			this.session = session;
			this.interval = interval;
		}

		public boolean a(boolean isPage) {
			return System.currentTimeMillis() - session.o() >= interval;
		}
	}

	/** Sends once a day. */
	public static class f extends d {
		public f(aa session) {
			super(session, 24L * 60 * 60 * 1000);
		}
	}

	/** Sends only over Wi-Fi. */
	public static class h extends g {
		private final Context context;

		public h(Context context) {
			this.context = context;
		}

		public boolean a(boolean isPage) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
			return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
		}
	}
}
