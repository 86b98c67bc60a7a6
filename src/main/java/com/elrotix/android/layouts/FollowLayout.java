/*
 * Lays children out in rows of equal cells, each as large as the largest child, and starts a new
 * row when one is full. onMeasure finds that cell size and the column count, then sets its height
 * to fit all rows. onLayout reuses the cell size stored by onMeasure and places children left to
 * right, top to bottom. The column count comes from setNumberColumn or, when that is 0, from the
 * width.
 */
package com.elrotix.android.layouts;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.elrotix.android.utils.DisplayUtil;

/**
 * 大小不固定的自适应布局
 * 排列方式由上至下，自动换行
 * 
 * 根据父容器宽度内容自动控制子元素伸缩
 */
public class FollowLayout extends ViewGroup {
	private int numberColumn; // 列数，为0时由系统自动决定值
	/**
	 * Cell size is set on every onMeasure and read by onLayout, so layout relies on a measure pass
	 * having run first.
	 */
	private int maxWidth;
	private int maxHeight;
	private int paddingHorzontal;
	private int paddingVertical;
	/**
	 * When true, the leftover row width is shared out as extra space before, between and after the
	 * cells.
	 */
	private boolean equalOffset;

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public FollowLayout(Context context) {
		super(context);

		setScrollbarFadingEnabled(true);
		setScrollContainer(true);
	}

	public final void setPadding(int padding) {
		setPadding(padding, padding, padding, padding, padding, padding);
	}

	public final void setPadding(int left, int top, int right, int bottom, int paddingHorzontal, int paddingVertical) {
		super.setPadding(left, top, right, bottom);

		this.paddingHorzontal = paddingHorzontal;
		this.paddingVertical = paddingVertical;
	}

	public final void setEqualOffset(boolean equalOffset) {
		this.equalOffset = equalOffset;
	}

	/**
	 * 设置列数，为0时由系统自动决定值
	 * 
	 * @param numberColumn
	 */
	public final void setNumberColumn(int numberColumn) {
		this.numberColumn = numberColumn;
	}

	/**
	 * 获得每排的个数
	 * 
	 * @return
	 */
	private final int getNunberColumns(int widhtSize, int maxWidth) {
		int number = 0;

		// Returns 0 while no cell width is known; a column count set by setNumberColumn wins over
		// the computed one.
		if (maxWidth == 0)
			number = 0;
		else if (numberColumn > 0)
			number = numberColumn;
		else {
			int width = measureWidth(widhtSize); // 外部设置的宽度

			if (width == 0)
				width = realWidth(widhtSize);

			width -= getPaddingLeft() + getPaddingRight();

			// Example: width 500, no padding, cell 100, gap 20: 500 / 120 gives 4, capped by the
			// child count. One column is dropped if the cells and the gaps between them would be
			// wider than the width.
			number = Math.min(getChildCount(), width / (maxWidth + getPaddingHorzontal()));

			int tw = width - number * maxWidth - (number - 1) * getPaddingHorzontal();
			if (tw < 0)
				number -= 1;
		}

		return number;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		maxWidth = 0;
		maxHeight = 0;

		int count = getChildCount();

		// 设定自身宽度
		int width = measureWidth(widthMeasureSpec);

		DisplayMetrics metrics = DisplayUtil.getDisplayMetrics();
		// The width is capped at the display width DisplayUtil reports, when it has metrics.
		if (metrics != null && width > DisplayUtil.getWidthPX())
			width = DisplayUtil.getWidthPX();

		int height = 0;

		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);

			// A zero spec is UNSPECIFIED, so each child reports its natural size.
			view.measure(0, 0);
		}

		if (width != 0) {
			// 设定实际高度
			for (int i = 0; i < count; i++) {
				View view = getChildAt(i);

				LayoutParams params = view.getLayoutParams();
				// A positive params size wins; otherwise the measured size plus the child's own
				// padding counts.
				if (params != null && params.width > 0)
					maxWidth = Math.max(maxWidth, params.width);
				else
					maxWidth = Math.max(maxWidth, view.getMeasuredWidth() + view.getPaddingLeft() + view.getPaddingRight());

				if (params != null && params.height > 0)
					maxHeight = Math.max(maxHeight, params.height);
				else
					maxHeight = Math.max(maxHeight, view.getMeasuredHeight() + view.getPaddingTop() + view.getPaddingBottom());
			}

			// 宽度排列个数
			if (maxWidth != 0 && maxHeight != 0) {
				int numberColumn = getNunberColumns(width, maxWidth);
				if (numberColumn > 0 && count > 0) {
					// Rows round up: 7 children in 3 columns need 3 rows, so the height is 3
					// cells, 2 vertical gaps and the paddings.
					int numberRow = count / numberColumn;
					if (count % numberColumn != 0)
						numberRow += 1;

					height = numberRow * maxHeight + getPaddingTop() + getPaddingBottom() + getPaddingVertical() * (numberRow - 1);
				}
			}
		}

		setMeasuredDimension(width, height);
	}

	/**
	 * 获得当前VIEW的实际宽度
	 * 
	 * @param widthMeasureSpec
	 * @return
	 */
	private final int measureWidth(int widthMeasureSpec) {
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int size = MeasureSpec.getSize(widthMeasureSpec);

		return size;
	}

	private final int realWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private final int realWidth(int widhtSize) {
		return widhtSize - getPaddingLeft() - getPaddingRight();
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count > 0 && maxWidth > 0 && maxHeight > 0) {
			// 每排排列个数
			int numberColumn = getNunberColumns(getWidth(), maxWidth);
			if (numberColumn <= 0)
				return;
			// 间距
			float offset = 0f;
			if (equalOffset)
				offset = (realWidth() - maxWidth * numberColumn - (numberColumn - 1) * getPaddingHorzontal()) / (numberColumn + 1);

			float lineLeft = getPaddingLeft() + offset;
			int lineTop = getPaddingTop();

			for (int i = 0; i < count; i++) {
				View view = getChildAt(i);

				// After every numberColumn children, x resets and y moves down by one cell plus
				// the vertical gap.
				if (i % numberColumn == 0 && i != 0) {
					lineLeft = getPaddingLeft() + offset;
					lineTop += maxHeight + getPaddingVertical();
				}

				view.layout((int) lineLeft, lineTop, (int) lineLeft + maxWidth, lineTop + maxHeight);
				lineLeft += maxWidth + getPaddingHorzontal() + offset;
			}
		}
	}

	/**
	 * 获得水平排列间隔
	 * 
	 * @return
	 */
	public final int getPaddingHorzontal() {
		return paddingHorzontal;
	}

	/**
	 * 获得垂直排列间隔
	 * 
	 * @return
	 */
	public final int getPaddingVertical() {
		return paddingVertical;
	}
}
