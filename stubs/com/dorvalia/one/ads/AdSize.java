/*
 * Stand-in for the maker's ad SDK (com.dorvalia.one): ad calls only log; exit hands straight on to
 * the exit listener. Not the real SDK.
 */
package com.dorvalia.one.ads;

import android.content.res.Resources;

public class AdSize {
	/** Screen width in pixels. */
	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static float getDensity() {
		return Resources.getSystem().getDisplayMetrics().density;
	}
}
