package com.elrotix.android.views;

import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.elrotix.android.KActivity;

import java.util.Hashtable;
import java.util.Stack;

/**
 * A ViewFlipper that remembers the views it came from: showNext pushes the current view, back
 * removes the view shown by showNext and returns to the one before it. Each page is the object its
 * view was created from (or the view itself), and its hooks are called as it comes and goes:
 * onShown when added, onCharge when it becomes the current page, onHide when another one does,
 * onRemove when it leaves the flipper.
 */
public class KViewFlipper extends ViewFlipper {

	/**
	 * Views to return to, most recent on top. A view can be pushed more than once.
	 */
	private final Stack<View> history = new Stack<View>();
	private final Hashtable<View, Object> pages = new Hashtable<View, Object>();
	private OnBackListener onBackListener;

	public KViewFlipper(Context context) {
		super(context);
	}

	/** 用对象创建的界面初始化 */
	public void init(Object... objects) {
		View[] views = new View[objects.length];
		for (int i = 0; i < objects.length; i++)
			views[i] = create(objects[i]);
		init(views);
	}

	/** 清空后加入这些界面, 显示第一个 */
	public void init(View... views) {
		// Removes from the last child down, so each removal leaves the indexes still to visit
		// unchanged.
		for (int i = getChildCount() - 1; i >= 0; i--)
			remove(getChildAt(i));
		history.clear();
		for (View view : views)
			add(view);
		if (views.length > 0) {
			setDisplayedChild(0);
			// Passing null makes the first page get onCharge without any onHide.
			changed(null);
		}
	}

	public void setIndex(int index) {
		View current = getCurrentView();
		// An index of -1 (a view that is not a child) shows the last child, because ViewAnimator
		// wraps out-of-range indexes.
		setDisplayedChild(index);
		changed(current);
	}

	public void setIndex(View view) {
		setIndex(indexOfChild(view));
	}

	/** 显示新界面, 可以用 back 返回 */
	public void showNext(View view) {
		if (getCurrentView() != null)
			history.push(getCurrentView());
		// A view that is already a child is not added again and gets no second onShown.
		if (indexOfChild(view) < 0)
			add(view);
		setIndex(view);
	}

	public void showNext(Object object) {
		showNext(create(object));
	}

	/** 只保留这个界面 */
	public void set(Object object) {
		set(create(object));
	}

	public void set(View view) {
		init(view);
	}

	public void next() {
		View current = getCurrentView();
		// ViewFlipper's own showNext wraps from the last child to the first and pushes nothing
		// onto history.
		showNext();
		changed(current);
	}

	public void previous() {
		View current = getCurrentView();
		showPrevious();
		changed(current);
	}

	/**
	 * 返回上一个界面
	 *
	 * @return 没有可返回的界面时为 false
	 */
	public boolean back() {
		if (history.isEmpty())
			return false;
		View current = getCurrentView();
		View previous = history.pop();
		setIndex(previous);
		// The view is removed only if it is not still waiting in history further down.
		if (current != null && !history.contains(current)) {
			remove(current);
			// a child removed below the displayed one leaves the index on the next child
			setDisplayedChild(indexOfChild(previous));
		}
		if (onBackListener != null)
			onBackListener.onBack(current, previous);
		return true;
	}

	/** 返回到该类的界面: the page object's class, or the view's for a page shown as a view */
	public void backTo(Class<?> clazz) {
		// Stops when the current page matches or when history runs out, whichever comes first.
		while (!clazz.isInstance(getPage(getCurrentView())) && back()) {
		}
	}

	/** The object the view was created from, or the view itself. */
	public Object getPage(View view) {
		Object page = view == null ? null : pages.get(view);
		return page != null ? page : view;
	}

	private View create(Object object) {
		View view = KActivity.create(object);
		// The entry stays until remove drops it.
		pages.put(view, object);
		return view;
	}

	private void add(View view) {
		addView(view);
		KActivity.callMethod(getPage(view), KActivity.ON_SHOWN, null);
	}

	private void remove(View view) {
		removeView(view);
		KActivity.callMethod(getPage(view), KActivity.ON_REMOVE, null);
		// The entry is dropped last, so getPage above still returns the page object for ON_REMOVE.
		pages.remove(view);
	}

	private void changed(View previous) {
		View current = getCurrentView();
		// No hooks run when the displayed view did not change.
		if (current == previous)
			return;
		if (previous != null)
			KActivity.callMethod(getPage(previous), KActivity.ON_HIDE, null);
		if (current != null)
			KActivity.callMethod(getPage(current), KActivity.ON_CHARGE, null);
	}

	public void setOnBackListener(OnBackListener onBackListener) {
		this.onBackListener = onBackListener;
	}

	public interface OnBackListener {
		void onBack(View from, View to);
	}
}
