/*
 * Static factories for LinearLayout.LayoutParams. Each call builds a new instance, so a caller can
 * change one without touching the others. The 1.0f variants give the view a weight, so it takes a
 * share of the spare space.
 */
package com.elrotix.android.utils;

import android.view.Gravity;
import android.widget.LinearLayout.LayoutParams;

public class LTools {
	/**
	 * Uses the full parent width and the given height, centred vertically in its slot; fillfill,
	 * fillwrap and fillwrapC all go through here.
	 */
	public static final LayoutParams getFillHeight(int height) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		lp.gravity = Gravity.CENTER_VERTICAL;
		return lp;
	}

	public static final LayoutParams create(int w, int h) {
		LayoutParams lp = new LayoutParams(w, h);
		return lp;
	}

	public static final LayoutParams fillfill() {
		return getFillHeight(LayoutParams.MATCH_PARENT);
	}

	public static final LayoutParams fillwrap() {
		return getFillHeight(LayoutParams.WRAP_CONTENT);
	}

	public static final LayoutParams fillwrapC() {
		return getFillHeight(LayoutParams.WRAP_CONTENT);
	}

	public static final LayoutParams fillwrapW() {
		// Has a weight of 1.0f and no gravity, unlike fillwrap.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		return lp;
	}

	public static final LayoutParams wrapwrapW() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		return lp;
	}

	public static final LayoutParams wrapwrap() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		return lp;
	}
}
