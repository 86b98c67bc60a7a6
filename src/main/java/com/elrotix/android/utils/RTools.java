/*
 * Static factories for RelativeLayout.LayoutParams that place a view against its parent or against
 * sibling views. A rule that names a sibling needs an ID, so those methods first call
 * prepareViewID, which gives an unnamed view the next number from a shared counter. The view must
 * then be added to the same RelativeLayout for the rule to resolve. add merges rule arrays, and
 * setMargin sets margins on an existing params object.
 */
package com.elrotix.android.utils;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

/**
 * Silences NewApi lint warnings for the whole class.
 */
@SuppressLint("NewApi")
public class RTools {
	/**
	 * The next ID to hand out; it is shared by all callers and rises after each use, so IDs run
	 * 65535, 65536 and so on.
	 */
	private static int SEED = 65535;

	public static final LayoutParams wrapwrap() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	/**
	 * Copies into toParams each rule slot that is 0 there, so rules that toParams already sets are
	 * kept. For example, ALIGN_PARENT_RIGHT set only in source is carried over. toParams itself is
	 * returned for chaining.
	 */
	public static final LayoutParams add(LayoutParams source, LayoutParams toParams) {
		for (int i = 0; i < source.getRules().length; i++) {
			if (toParams.getRules()[i] == 0)
				toParams.getRules()[i] = source.getRules()[i];
		}
		return toParams;
	}
	/**
	 * t and b are child indices in viewGroup; an index out of range gives a null child, which
	 * fails in prepareViewID.
	 */
	public static final LayoutParams betweenV(ViewGroup viewGroup, int t, int b) {
		return betweenV(viewGroup.getChildAt(t), viewGroup.getChildAt(b));
	}

	public static final LayoutParams betweenH(ViewGroup viewGroup, int l, int r) {
		return betweenH(viewGroup.getChildAt(l), viewGroup.getChildAt(r));
	}

	/**
	 * Full width and wrap height, with RIGHT_OF and LEFT_OF bounding the view between the two
	 * others, so its width becomes the gap between them.
	 */
	public static final LayoutParams betweenH(View left, View right) {
		prepareViewID(left);
		prepareViewID(right);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, left.getId());
		lp.addRule(RelativeLayout.LEFT_OF, right.getId());
		return lp;
	}

	/**
	 * BELOW and ABOVE bound the view between top and bottom; CENTER_VERTICAL is also added.
	 */
	public static final LayoutParams betweenV(View top, View bottom) {
		prepareViewID(top);
		prepareViewID(bottom);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.BELOW, top.getId());
		lp.addRule(RelativeLayout.ABOVE, bottom.getId());
		return lp;
	}

	public static final LayoutParams toRightTop() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		return lp;
	}

	/**
	 * Adds no rules, so RelativeLayout places the view at the parent's top-left.
	 */
	public static LayoutParams toLeftTop() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return lp;
	}

	/**
	 * 在右边 保持与父类顶部齐平 x=屏幕右 w=w h=w
	 * 
	 * @return
	 */
	public static final LayoutParams toRightWRAPFILL() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		return lp;
	}

	/**
	 * 在右边 居中 x=屏幕右 w=w h=w
	 * 
	 * @return
	 */
	public static final LayoutParams toRightCenter() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return lp;
	}

	/**
	 * Uses the same rules as toRightCenter(), with an explicit size in pixels or a LayoutParams
	 * constant.
	 */
	public static final LayoutParams toRightCenter(int width, int height) {
		LayoutParams lp = new LayoutParams(width, height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return lp;
	}
	
	/**
	 * 在左边 居中 x=屏幕左 w=w h=w
	 * 
	 * @return
	 */
	public static final LayoutParams toLeftCenter() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return lp;
	}
	/**
	 * 在左边-底部 x=屏幕左 w=w h=w
	 * 
	 * @return
	 */
	public static final LayoutParams toLeftBottom() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		return lp;
	}

	/**
	 * 在下面 x=屏幕 y=down w=f h=w
	 * 
	 * @return
	 */
	public static final LayoutParams toBottom() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		return lp;
	}
	/**
	 * 在上面 x=屏幕 y=0 w=f h=w
	 * 
	 * @return
	 */
	public static final LayoutParams toTop() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		return lp;
	}

	/**
	 * 在右边下面 x=屏幕右 y=屏幕低
	 * 
	 * @return
	 */
	public static ViewGroup.LayoutParams toRightBottom() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		return lp;
	}

	/**
	 * 居中
	 * 
	 * @return
	 */
	public static final LayoutParams toCenter() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		return lp;
	}

	/**
	 * Fills the parent both ways, limited at the bottom by the view whose ID is vid; vid must be a
	 * sibling's ID, not a child index.
	 */
	public static final LayoutParams above(int vid) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ABOVE, vid);
		return lp;
	}

	/**
	 * Gives the view an ID first if it has none, so the rule has something to point at.
	 */
	public static final LayoutParams above(View view) {
		prepareViewID(view);
		return above(view.getId());
	}

	/**
	 * 在view的左边, 填充满
	 * 
	 * @param view
	 *            参考view
	 * @return
	 */
	public static final LayoutParams leftFill(View view) {
		prepareViewID(view);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.LEFT_OF, view.getId());
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return lp;
	}

	/**
	 * 在view的左边WrapWrap
	 * 
	 * @param view
	 * @return
	 */
	public static final LayoutParams leftWrap(View view) {
		prepareViewID(view);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.LEFT_OF, view.getId());
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return lp;
	}

	/**
	 * Wrap size, to the right of view and centred vertically in the parent.
	 */
	public static final LayoutParams rightWrap(View view) {
		prepareViewID(view);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, view.getId());
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return lp;
	}
	public static final LayoutParams rightFill(View view) {
		prepareViewID(view);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, view.getId());
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return lp;
	}

	/**
	 * Changes and returns the same params, so it can wrap a factory call.
	 */
	public static final LayoutParams setMargin(LayoutParams params, int left, int top, int right, int bottom) {
		params.setMargins(left, top, right, bottom);
		return params;
	}

	/**
	 * Fills the parent, with its top edge just below the view whose ID is vid.
	 */
	public static final LayoutParams below(int vid) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, vid);
		return lp;
	}
	
	/**
	 * 左齐下面
	 * @param view
	 * 
	 * @return
	 */
	public static final LayoutParams belowLeft(View view) {
		// Aligns the view's left edge with view's as well as placing it below.
		prepareViewID(view);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, view.getId());
		lp.addRule(RelativeLayout.ALIGN_LEFT, view.getId());
		return lp;
	}

	public static final LayoutParams below(View view) {
		prepareViewID(view);
		return below(view.getId());
	}

	public static final LayoutParams belowFillWrap(View view) {
		prepareViewID(view);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, view.getId());
		return lp;
	}

	public static final LayoutParams belowWrapWrap(View view) {
		prepareViewID(view);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, view.getId());
		return lp;
	}

	/**
	 * A view with an ID of 0 or below, including NO_ID (-1), gets the next SEED value. A positive
	 * ID is kept, so calling this again on the same view changes nothing.
	 */
	public static final void prepareViewID(View view) {
		if (view.getId() <= 0)
			view.setId(SEED++);
	}

	/**
	 * Adds no rules; the same sizes as belowFillWrap, without the placement.
	 */
	public static LayoutParams fillwrap() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public static LayoutParams fillfill() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
