/*
 * Keeps one shared Vibrator handle and a duration, default 50 ms, for short vibrations; v() uses
 * the stored handle, so init or v(Context) must run first.
 */
package com.elrotix.android.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

	private static Vibrator mVibrator;
	private static int value = 50;
	public static final void init(Context context){
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	public static final void v(Context context){
		 	mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	        v();  
	}
	public static final void v(){
		mVibrator.vibrate(value);
	}
	public static void setValue(int value) {
		VibratorUtil.value = value;
	}
}
