/*
 * A tab strip for a ViewPager that places a LinearLayout of tabs inside a horizontal scroll view
 * within this RelativeLayout. setViewPager needs a pager that already has an adapter, and selected
 * throws until one is bound. setViewPager clears the tabs, installs a page listener that calls the
 * protected hooks and then an optional outside listener, builds one tab per page and selects page
 * 0. Selecting a tab marks it and posts a runnable that scrolls the strip to center it. The text
 * setters take resource ids and affect only tabs created afterwards.
 */
package com.elrotix.android.adpter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotix.android.utils.RTools;

public class KPageIndicator extends RelativeLayout {
	/**
	 * A TabCreator replaces the default TextView tab.
	 */
	public interface TabCreator {
		/**
		 * 创建新的View
		 */
		public abstract View onCreateTab(ViewPager viewPager, PagerAdapter adapter, int position);
	}

	protected HorizontalScrollView horizontalScrollView;
	protected LinearLayout childLayout;
	protected ViewPager viewPager;
	protected TabCreator tabCreator;
	protected int textPaddingLeft;
	protected int textPaddingRight;
	protected int textPaddingTop;
	protected int textPaddingBottom;
	protected int textColor = Color.WHITE;
	/**
	 * Held in sp, the unit that TextView.setTextSize(float) uses.
	 */
	protected float textSize = 14;

	public KPageIndicator(Context context) {
		super(context);
		init(context);
	}

	public KPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The scroll bar is hidden; childLayout holds one tab per page, in page order.
	 */
	protected void init(Context context) {
		childLayout = new LinearLayout(context);
		horizontalScrollView = new HorizontalScrollView(context);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		horizontalScrollView.addView(childLayout);
		addView(horizontalScrollView, RTools.fillwrap());
	}

	protected void onPageScrollStateChanged(int state) {
	}

	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Swipes go through selected, so the tab highlight and scroll follow the pager.
	 */
	protected void onPageSelected(int position) {
		selected(position);
	}

	protected View onCreateTab(ViewPager viewPager, PagerAdapter adapter, int position) {
		if (tabCreator != null) {
			return tabCreator.onCreateTab(viewPager, adapter, position);
		} else {
			// String.valueOf turns a null title into the text "null".
			String title = String.valueOf(adapter.getPageTitle(position));
			TextView textView = new TextView(getContext());
			textView.setGravity(Gravity.CENTER);
			textView.setText(title);
			textView.setTextColor(textColor);
			textView.setTextSize(textSize);
			textView.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
			return textView;
		}
	}

	// 创建View
	protected void refresh() {
		// Tabs are appended without clearing; setViewPager clears childLayout before calling this.
		int length = viewPager.getAdapter().getCount();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < length; i++) {
			childLayout.addView(onCreateTab(viewPager, adapter, i));
		}
		requestLayout();
	}

	/**
	 * 设置 ViewPager
	 */
	public void setViewPager(ViewPager pager) {
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		childLayout.removeAllViews();
		viewPager = pager;
		// This replaces any listener already on the pager, so outside code must register through
		// this class's setOnPageChangeListener to keep getting events.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				KPageIndicator.this.onPageSelected(position);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				KPageIndicator.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				KPageIndicator.this.onPageScrollStateChanged(state);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
		refresh();
		selected(0);
	}

	/**
	 * A position past the last tab selects no tab and starts no scroll.
	 */
	public void selected(int position) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(position);

		int tabCount = childLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = childLayout.getChildAt(i);
			final boolean isSelected = i == position;
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(position);
			}
		}
	}

	public View getTab(int position) {
		return childLayout.getChildAt(position);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Reposts a centering scroll that is still pending when the view is attached again.
		if (runnable != null) {
			post(runnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (runnable != null) {
			removeCallbacks(runnable);
		}
	}

	private Runnable runnable;

	/**
	 * Any earlier pending scroll is cancelled so that only the latest selection is scrolled to.
	 */
	protected void animateToTab(final int position) {
		final View tabView = childLayout.getChildAt(position);
		if (runnable != null) {
			removeCallbacks(runnable);
			runnable = null;
		}
		runnable = new Runnable() {
			public void run() {
				// Runs after layout so the widths are known. Example: a tab at left 300 with width
				// 100 in a 400-wide strip gives 300 - 150 = 150, which centers the tab.
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				horizontalScrollView.smoothScrollTo(scrollPos, 0);
				runnable = null;
			}
		};
		post(runnable);
	}

	/**
	 * The argument is a dimension resource id; its value in pixels is turned into the sp the tabs
	 * are sized in.
	 */
	public final void setTextSize(int resid) {
		// Example: 28 px at a scaledDensity of 2 gives 14 sp.
		textSize = getContext().getResources().getDimension(resid) / getResources().getDisplayMetrics().scaledDensity;
	}

	public final void setTextColor(int resid) {
		textColor = getResources().getColor(resid);
	}

	public final void setTextPadding(int resid) {
		// The pixel size is truncated to an int and applied to all four sides.
		int padding = (int) getResources().getDimension(resid);
		textPaddingLeft = textPaddingRight = textPaddingTop = textPaddingBottom = padding;
	}

	public final void textPaddingLeft(int resid) {
		textPaddingLeft = (int) getResources().getDimension(resid);
	}

	public final void textPaddingRight(int resid) {
		textPaddingRight = (int) getResources().getDimension(resid);
	}

	public final void textPaddingTop(int resid) {
		textPaddingTop = (int) getResources().getDimension(resid);
	}

	public final void textPaddingBottom(int resid) {
		textPaddingBottom = (int) getResources().getDimension(resid);
	}

	protected OnPageChangeListener onPageChangeListener;

	/**
	 * This listener gets each event after the indicator's own hooks. It may be set before or after
	 * setViewPager, because the installed listener reads the field when each event arrives.
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		onPageChangeListener = listener;
	}

	public void setTabCreator(TabCreator tabCreator) {
		this.tabCreator = tabCreator;
	}
}
