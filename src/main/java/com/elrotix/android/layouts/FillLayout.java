/*
 * Splits its inner area evenly among all children, side by side for HORIZONTAL or stacked
 * otherwise, with a fixed gap between neighbours. onMeasure takes the main-axis size from the
 * parent and sizes the cross axis to the largest child plus padding. onLayout then stretches every
 * child across the full cross axis.
 */
package com.elrotix.android.layouts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 快速填充布局
 */
public class FillLayout extends ViewGroup {
	/**
	 * Any value other than HORIZONTAL is treated as vertical by both onMeasure and onLayout.
	 */
	private int style = 0;
	private int paddingHorzontal;
	private int paddingVertical;

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public FillLayout(Context context) {
		super(context);

		this.style = HORIZONTAL;
	}

	public FillLayout(Context context, int style) {
		super(context);

		this.style = style;
	}

	/**
	 * 设置显示方式
	 * 
	 * @param style
	 */
	public final void setStyle(int style) {
		this.style = style;
	}

	/**
	 * 设置填充值
	 * 
	 * @param padding
	 */
	public final void setPadding(int padding) {
		// One value serves as all four paddings and as both gaps between children.
		setPadding(padding, padding, padding, padding, padding, padding);
	}

	/**
	 * 设置填充值
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public final void setPadding(int left, int top, int right, int bottom, int paddingHorzontal, int paddingVertical) {
		super.setPadding(left, top, right, bottom);

		// Gaps go only between children; the outer edges use the view paddings.
		this.paddingHorzontal = paddingHorzontal;
		this.paddingVertical = paddingVertical;
	}

	private int getMeasure(int widhtMeasureSpec) {
		int mode = MeasureSpec.getMode(widhtMeasureSpec);
		int size = MeasureSpec.getSize(widhtMeasureSpec);

		return size;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() > 0) {
			int maxWidth = 0;
			int maxHeight = 0;

			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				// Each child is measured at its own (wrap-content) size.
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

				maxWidth = Math.max(view.getMeasuredWidth(), maxWidth);
				maxHeight = Math.max(view.getMeasuredHeight(), maxHeight);
			}

			int width = 0;
			int height = 0;
			
			// The main axis takes the size from the parent spec; the cross axis takes the largest
			// child and the padding around it.
			if (style == HORIZONTAL) {
				width = getMeasure(widthMeasureSpec);
				height = maxHeight + getPaddingTop() + getPaddingBottom();
			} else {
				width = maxWidth + getPaddingLeft() + getPaddingRight();
				height = getMeasure(heightMeasureSpec);
			}

			setMeasuredDimension(width, height);
		} else
			setMeasuredDimension(getMeasure(widthMeasureSpec), getMeasure(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count > 0) {
			if (style == HORIZONTAL) {
				// Example: width 320, paddings 10, gap 10, three children: 300 minus two gaps
				// leaves 280, so each child gets about 93.33 and the second starts at 10 + 93.33 +
				// 10 = 113.33.
				float tw = getWidth() - getPaddingLeft() - getPaddingRight();
				if (count > 1)
					tw -= paddingHorzontal * (count - 1);

				// Float division keeps the shares exact; the int casts in layout() truncate, so
				// neighbouring edges can differ by a pixel.
				float ew = tw / count;
				for (int i = 0; i < count; i++) {
					View view = getChildAt(i);

					float left = getPaddingLeft() + (i) * ew;
					if (i != 0)
						left += paddingHorzontal * (i);

					float top = getPaddingTop();
					float right = left + ew;
					float bottom = getHeight() - getPaddingBottom();

					view.layout((int) left, (int) top, (int) right, (int) bottom);
				}
			} else {
				float th = getHeight() - getPaddingTop() - getPaddingBottom();
				if (count > 1)
					th -= paddingVertical * (count - 1);

				float eh = th / count;

				for (int i = 0; i < count; i++) {
					View view = getChildAt(i);

					float left = getPaddingLeft();
					float top = getPaddingTop() + (i) * eh;
					if (i != 0)
						top += paddingVertical * (i);
					
					float right = getWidth() - getPaddingRight();
					float bottom = top + eh;

					view.layout((int) left, (int) top, (int) right, (int) bottom);
				}
			}
		}
	}
}
