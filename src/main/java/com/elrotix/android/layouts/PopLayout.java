/*
 * A FrameLayout with a full-size main view and a fixed-size drawer view at one edge, chosen by
 * gravity. Each setter calls reset, which adds any missing child, hides the drawer and clears the
 * popped flag, so state and visibility stay in step. pop and hide slide the drawer in or out by
 * its own size. When moveMainView is set, they also shift the main view by the drawer's pixel
 * width or height. The isPop flag makes repeated pop or hide calls do nothing.
 */
package com.elrotix.android.layouts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class PopLayout extends FrameLayout {

	private View mainView;
	private View popView;
	private int drawerWidth;
	private int drawerHeight;
	private int gravity = Gravity.LEFT;
	/**
	 * Animation lengths in milliseconds; popDuration is for the drawer and mainDuration for the
	 * main view.
	 */
	private long popDuration = 233;
	private long mainDuration = 233;
	private boolean isPop;
	/**
	 * When true, the main view slides along with the drawer.
	 */
	private boolean moveMainView = true;

	public PopLayout(Context context) {
		super(context);
	}

	public void setMoveMainView(boolean moveMainView) {
		this.moveMainView = moveMainView;
	}

	public final void setMainView(View mainView) {
		this.mainView = mainView;
		reset();
	}

	public final void setPopView(View popView, int width, int height) {
		this.popView = popView;
		this.drawerWidth = width;
		this.drawerHeight = height;
		reset();
	}

	public final void setGravity(int gravity) {
		this.gravity = gravity;
		reset();
	}

	private final void reset() {
		isPop = false;
		// Inserted at index 0 so the drawer draws above it; it is added only if it is not already
		// a child.
		if (mainView != null && this.indexOfChild(mainView) == -1) {
			addView(mainView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (popView != null) {
			popView.setVisibility(View.INVISIBLE);
			if (this.indexOfChild(popView) == -1) {
				addView(popView, new LayoutParams(drawerWidth, drawerHeight, gravity));
			} else {
				// An already added drawer keeps its params; only its gravity is brought in line
				// with the field.
				LayoutParams lp = (LayoutParams) popView.getLayoutParams();
				lp.gravity = gravity;
			}
		}
		this.requestLayout();
		this.postInvalidate();
	}

	public boolean isPoped() {
		return isPop;
	}

	public final void pop() {
		if (isPop)
			return;
		if (popView != null) {
			Animation animation = getPopViewAnimation(true);
			popView.startAnimation(animation);
			popView.setVisibility(View.VISIBLE);
			if (mainView != null && moveMainView) {
				Animation a = getMainViewAnimation(true);
				mainView.startAnimation(a);
			}
		}
		isPop = true;
	}

	public final void hide() {
		if (!isPop)
			return;
		if (popView != null) {
			Animation animation = getPopViewAnimation(false);
			popView.startAnimation(animation);
			popView.setVisibility(View.INVISIBLE);
			if (mainView != null && moveMainView) {
				Animation a = getMainViewAnimation(false);
				mainView.startAnimation(a);
			}
		}
		isPop = false;
	}

	/**
	 * Deltas are fractions of the drawer's own size. For LEFT, showing moves it from -1 (one width
	 * off the left edge) to 0, and hiding moves it from 0 to -1. Gravity is matched by equality,
	 * so a combined value such as LEFT|TOP matches no branch and the drawer appears or vanishes
	 * without moving.
	 */
	private final Animation getPopViewAnimation(boolean isShow) {
		float fromXDelta = 0;
		float toXDelta = 0;
		float fromYDelta = 0;
		float toYDelta = 0;
		if (isShow) {
			if (gravity == Gravity.TOP) {
				fromYDelta = -1;
			} else if (gravity == Gravity.BOTTOM) {
				fromYDelta = 1;
			} else if (gravity == Gravity.LEFT) {
				fromXDelta = -1;
			} else if (gravity == Gravity.RIGHT) {
				fromXDelta = 1;
			}
		} else {
			if (gravity == Gravity.TOP) {
				toYDelta = -1;
			} else if (gravity == Gravity.BOTTOM) {
				toYDelta = 1;
			} else if (gravity == Gravity.LEFT) {
				toXDelta = -1;
			} else if (gravity == Gravity.RIGHT) {
				toXDelta = 1;
			}
		}
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
		ta.setDuration(popDuration);
		return ta;
	}

	/**
	 * Deltas are pixels taken from the drawer's current size. For a 240 px drawer at LEFT, showing
	 * moves the main view from 0 to 240 and hiding moves it from 240 back to 0.
	 */
	private final Animation getMainViewAnimation(boolean isShow) {
		float fromXDelta = 0;
		float toXDelta = 0;
		float fromYDelta = 0;
		float toYDelta = 0;
		if (isShow) {
			if (gravity == Gravity.TOP) {
				toYDelta = popView.getHeight();
			} else if (gravity == Gravity.BOTTOM) {
				toYDelta = -popView.getHeight();
			} else if (gravity == Gravity.LEFT) {
				toXDelta = popView.getWidth();
			} else if (gravity == Gravity.RIGHT) {
				toXDelta = -popView.getWidth();
			}
		} else {
			if (gravity == Gravity.TOP) {
				fromYDelta = popView.getHeight();
			} else if (gravity == Gravity.BOTTOM) {
				fromYDelta = -popView.getHeight();
			} else if (gravity == Gravity.LEFT) {
				fromXDelta = popView.getWidth();
			} else if (gravity == Gravity.RIGHT) {
				fromXDelta = -popView.getWidth();
			}
		}
		TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, fromXDelta, Animation.ABSOLUTE, toXDelta, Animation.ABSOLUTE, fromYDelta, Animation.ABSOLUTE, toYDelta);
		// A translate animation does not move the layout, so fill-after is what keeps the main
		// view displaced while the drawer is open.
		ta.setFillAfter(true);
		ta.setDuration(mainDuration);
		return ta;
	}

	public final void setDuration(long duration) {
		setDuration(duration, duration);
	}

	public final void setDuration(long popDuration, long mainDuration) {
		this.popDuration = popDuration;
		this.mainDuration = mainDuration;
	}

}
