/*
 * Builds FrameLayout.LayoutParams for common fill, wrap and gravity combinations. Each call
 * returns a new instance, so callers may change the result freely.
 */
package com.elrotix.android.utils;

import android.view.Gravity;
import android.widget.FrameLayout.LayoutParams;

public class FTools {
	public static final LayoutParams fillfill() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		return layoutParams;
	}

	public static final LayoutParams fillwrap() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return layoutParams;
	}

	public static final LayoutParams toBottom() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		return layoutParams;
	}

	public static final LayoutParams toBottomFillwrap() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM;
		return layoutParams;
	}

	public static final LayoutParams toRightTop() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Only horizontal gravity is set, so FrameLayout places the child at the top edge.
		layoutParams.gravity = Gravity.RIGHT;
		return layoutParams;
	}

	public static final LayoutParams toCenter() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}

	/**
	 * w and h are pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
	 */
	public static final LayoutParams toCenter(int w, int h) {
		LayoutParams layoutParams = new LayoutParams(w, h);
		layoutParams.gravity = Gravity.CENTER;
		return layoutParams;
	}
}
