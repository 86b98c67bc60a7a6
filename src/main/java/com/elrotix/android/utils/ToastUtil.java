package com.elrotix.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts from any thread: each request is posted to a Handler on the main looper.
 * init must run before show.
 */
public class ToastUtil {

	private static Context context;
	private static Handler handler;

	public final static void init(Context context) {
		ToastUtil.context = context.getApplicationContext();
		// The handler is bound to the main looper whatever thread calls init.
		handler = new Handler(Looper.getMainLooper());
	}

	public final static void show(final String text) {
		// handler is null until init, so show throws NullPointerException before then.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
