/*
 * Arranges child views on a grid of cells, where each child's LayoutParams give its top-left cell
 * and its span in cells. onMeasure sizes the view in one of two ways: from a fixed tile size plus
 * gaps, or, when no tile size is set, from square cells that fill the given width. onLayout then
 * divides the final width and height back into cells and gaps. It measures each child to exactly
 * its span and places it there. getMapSize recomputes the grid's column and row counts from the
 * children in both passes.
 */
package com.elrotix.android.layouts;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class TileLayout extends ViewGroup {

	public TileLayout(Context context) {
		super(context);
	}

	/**
	 * Both sizes are in pixels. If only one is nonzero, onMeasure copies it into the other, so
	 * setTileSize(48, 0) gives 48 by 48 cells. Values take effect at the next measure pass.
	 */
	public TileLayout setTileSize(int width, int height) {
		this.tileWidth = width;
		this.tileHeight = height;
		return this;
	}

	/**
	 * The gap in pixels above every row and below the last one, so a grid of n rows has n + 1 of
	 * these gaps.
	 */
	public TileLayout setPaddingVertical(int paddingVertical) {
		this.paddingVertical = paddingVertical;
		return this;
	}

	/**
	 * The gap in pixels left of every column and right of the last one, counted columns + 1 times.
	 */
	public TileLayout setPaddingHorzontal(int paddingHorzontal) {
		this.paddingHorzontal = paddingHorzontal;
		return this;
	}

	private int tileWidth;
	private int tileHeight;
	private int paddingVertical;
	private int paddingHorzontal;

	/**
	 * Only the size part of the spec is returned and its mode is ignored, so AT_MOST and EXACTLY
	 * give the same number.
	 */
	private final int toPix(int mspec) {
		@SuppressWarnings("unused")
		int mode = MeasureSpec.getMode(mspec);
		final int pix = MeasureSpec.getSize(mspec);
		return pix;
	}

	/**
	 * Wraps a pixel size as an EXACTLY spec, so onLayout can force each child to its span.
	 */
	private final int toMeasure(int pix) {
		int v = MeasureSpec.makeMeasureSpec(pix, MeasureSpec.EXACTLY);
		return v;
	}

	/**
	 * Only right and bottom are set, so the rect holds the grid size in cells. For example, a
	 * child at tildX 2 with tildWidth 3 makes right at least 5. Every child has
	 * TileLayout.LayoutParams, as generateLayoutParams gives them.
	 */
	private final Rect getMapSize() {
		Rect mapSize = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			mapSize.right = Math.max(mapSize.right, params.tildX
					+ params.tildWidth);
			mapSize.bottom = Math.max(mapSize.bottom, params.tildY
					+ params.tildHeight);
		}
		return mapSize;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no tile size set, cells are square and their side comes from the width. For
		// example, a width of 300 with 10 padding each side and 4 columns gives (300 - 20) / 4 =
		// 70, and 2 rows then give a height of 140 plus top and bottom padding.
		if (tileWidth == 0 && tileHeight == 0) {
			if (getChildCount() == 0 || toPix(widthMeasureSpec) == 0) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else {
				Rect mapSize = getMapSize();
				// A grid whose children span nothing is measured as an empty group.
				if (mapSize.right == 0 || mapSize.bottom == 0) {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					return;
				}
				int width = toPix(widthMeasureSpec);
				int tileWidth = (width - getPaddingLeft() - getPaddingRight())
						/ mapSize.right;
				int height = mapSize.bottom * tileWidth + getPaddingTop()
						+ getPaddingBottom();
				setMeasuredDimension(width, height);
			}
		} else {
			// The missing side is written back into the field, so later passes see both sides as
			// set.
			if (tileWidth == 0)
				tileWidth = tileHeight;
			else if (tileHeight == 0)
				tileHeight = tileWidth;
			Rect mapSize = getMapSize();
			// Each axis holds its cells plus one gap more than there are cells. For example, 3
			// columns of 50 with a gap of 4 give 150 + 4 * 4 = 166 before view padding.
			int width = mapSize.right * tileWidth
					+ (mapSize.right + 1) * paddingHorzontal + getPaddingLeft()
					+ getPaddingRight();
			int height = mapSize.bottom * tileHeight
					+ (mapSize.bottom + 1) * paddingVertical + getPaddingTop()
					+ getPaddingBottom();
			setMeasuredDimension(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() == 0)
			return;
		Rect mapSize = getMapSize();
		int iw = this.getWidth();
		int ih = this.getHeight();
		iw = iw - getPaddingLeft() - getPaddingRight();
		ih = ih - getPaddingTop() - getPaddingBottom();
		// Cell size is derived again from the actual size, so it also fits a size the parent
		// imposed. For example, an inner width of 340 with 3 columns and a gap of 10 gives tw =
		// (340 - 40) / 3 = 100. A child at tildX 1 spanning 2 then gets l1 = 110 + 10 = 120 and l2
		// = 120 + 200 + 10 = 330, covering both cells and the gap between them.
		int tw = (iw - (mapSize.right + 1) * paddingHorzontal) / mapSize.right;
		int th = (ih - (mapSize.bottom + 1) * paddingVertical) / mapSize.bottom;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			final int l1 = params.tildX * (paddingHorzontal + tw)
					+ paddingHorzontal + getPaddingLeft();
			final int t1 = params.tildY * (paddingVertical + th)
					+ paddingVertical + getPaddingTop();
			final int l2 = l1 + params.tildWidth * tw
					+ (params.tildWidth - 1) * paddingHorzontal;
			final int t2 = t1 + params.tildHeight * th
					+ (params.tildHeight - 1) * paddingVertical;
			// Children are measured here, during layout, at exactly their span, because onMeasure
			// measures none of them.
			child.measure(toMeasure(l2 - l1), toMeasure(t2 - t1));
			child.layout(l1, t1, l2, t2);
		}
	}

	/**
	 * Params of any other class fail this check, and the framework then converts them through
	 * generateLayoutParams(ViewGroup.LayoutParams).
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Only width and height carry over, so the child sits at cell 0,0 with a 1 by 1 span until
		// its tild fields are set.
		return new LayoutParams(p.width, p.height);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		/**
		 * Column and row of the child's top-left cell, counted from 0.
		 */
		public int tildX;
		public int tildY;
		/**
		 * Span in cells; both spans default to 1.
		 */
		public int tildWidth = 1;
		public int tildHeight = 1;
	}
}
