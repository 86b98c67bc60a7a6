/*
 * Caches the screen's DisplayMetrics once and exposes its size and density, a bucket name for the
 * density, and conversions from pixels or screen fractions. init must run before any getter,
 * otherwise displayMetrics is null.
 */
package com.elrotix.android.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.HashMap;

public class DisplayUtil {
	private static DisplayMetrics displayMetrics;

	public static DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public static final void init(Activity activity) {
		displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}

	public static final float getDensity() {
		return displayMetrics.density;
	}

	public static final float getScale() {
		return displayMetrics.scaledDensity;
	}

	public static final int getDensityDpi() {
		return displayMetrics.densityDpi;
	}
	
	/**
	 * Keys are boxed Integers, matching the boxed densityDpi used in the lookup.
	 */
	private final static HashMap<Object, String> MAP=new HashMap<Object, String>();
	static{
		MAP.put(DisplayMetrics.DENSITY_HIGH,"hdpi");//240
		MAP.put(DisplayMetrics.DENSITY_LOW,"ldpi");//120
		MAP.put(DisplayMetrics.DENSITY_MEDIUM,"mdpi");//160
		MAP.put(DisplayMetrics.DENSITY_XHIGH,"xdpi");//320
		MAP.put(DisplayMetrics.DENSITY_TV,"tv");//213
		MAP.put(331,"xxdpi");
	};
	public static final String getDensityString() {
		// Any densityDpi not found in MAP yields "xxdpi".
		return MAP.get(displayMetrics.densityDpi)!=null?MAP.get(displayMetrics.densityDpi):"xxdpi";
	}

	public static final int getWidthPX() {
		return displayMetrics.widthPixels;
	}

	public static final int getHeightPX() {
		return displayMetrics.heightPixels;
	}

	/** 转换为dip大小值 */
	public static final int toPix(int px) {
		// Divides by density and truncates, so 300 px at density 1.5 gives 200.
		return (int) (px / displayMetrics.density);
	}

	/** 转换为px大窗口大小值 */
	public static final int toWidth(float pix) {
		// Takes a fraction of the screen width, so 0.5 on a 1080-pixel width gives 540.
		return (int) (displayMetrics.widthPixels * pix);
	}

	/** 转换为px大高度大小值 */
	public static final int toHight(float pix) {
		return (int) (displayMetrics.heightPixels * pix);
	}
}
