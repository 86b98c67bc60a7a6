/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics): events are logged and handed to the
 * app's record queue and report policy (u.aly.k, the project's own); its reports go to the
 * stand-in's sender, which logs them. Nothing is sent. Not the real SDK.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;

import u.aly.k;
import u.aly.q;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static k agent;

	/** The one record queue and report policy of the app. */
	static synchronized k agent(Context context) {
		if (agent == null)
			agent = new k(context.getApplicationContext());
		return agent;
	}

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i(TAG, map == null ? eventId : eventId + " " + map);
		agent(context).a(new Event(eventId, map));
	}

	/** An event record. */
	static class Event implements q, Serializable {
		private final String id;
		private final String attributes;
		private final long time = System.currentTimeMillis();

		Event(String id, Map<String, String> map) {
			this.id = id;
			this.attributes = map == null ? "" : " " + map;
		}

		@Override
		public String toString() {
			return "event " + id + attributes;
		}
	}
}
