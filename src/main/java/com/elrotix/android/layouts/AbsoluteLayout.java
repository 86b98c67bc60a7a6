/*
 * A ViewGroup that places each visible child at the x and y in its own LayoutParams, offset by the
 * child's margins. Children marked GONE are neither measured nor placed and add nothing to the
 * size.
 */
package com.elrotix.android.layouts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places each child at the x and y of its LayoutParams, at its measured size.
 */
public class AbsoluteLayout extends ViewGroup {

	public AbsoluteLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// Each child is measured against the whole parent spec, so its x and y don't
				// shrink the space it is offered.
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// The wanted size reaches the farthest child edge plus margins; for example, x 10,
				// width 100 and margins 5 and 5 give 120.
				width = Math.max(width, lp.x + child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
				height = Math.max(height, lp.y + child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}
		}
		// resolveSize keeps the wanted size when unconstrained, caps it under AT_MOST and takes
		// the spec size under EXACTLY.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// With x 10 and leftMargin 5, the child's left edge lands at 15.
				int left = lp.x + lp.leftMargin, top = lp.y + lp.topMargin;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Params of any other class are replaced through generateLayoutParams, which is what keeps
		// the casts in onMeasure and onLayout valid.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Converted params keep only width and height, so the child lands at 0,0 with no margins.
		return new LayoutParams(p.width, p.height, 0, 0);
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public int x, y;

		public LayoutParams(int width, int height, int x, int y) {
			super(width, height);
			this.x = x;
			this.y = y;
		}
	}
}
