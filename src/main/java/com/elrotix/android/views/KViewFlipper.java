package com.elrotix.android.views;

import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.elrotix.android.KActivity;

import java.util.Stack;

/**
 * A ViewFlipper that remembers the views it came from: showNext pushes the current view, back
 * removes the view shown by showNext and returns to the one before it.
 */
public class KViewFlipper extends ViewFlipper {

	private final Stack<View> history = new Stack<View>();
	private OnBackListener onBackListener;

	public KViewFlipper(Context context) {
		super(context);
	}

	/** 用对象创建的界面初始化 */
	public void init(Object... objects) {
		View[] views = new View[objects.length];
		for (int i = 0; i < objects.length; i++)
			views[i] = KActivity.create(objects[i]);
		init(views);
	}

	/** 清空后加入这些界面, 显示第一个 */
	public void init(View... views) {
		removeAllViews();
		history.clear();
		for (View view : views)
			addView(view);
		if (views.length > 0)
			setDisplayedChild(0);
	}

	public void setIndex(int index) {
		setDisplayedChild(index);
	}

	public void setIndex(View view) {
		setDisplayedChild(indexOfChild(view));
	}

	/** 显示新界面, 可以用 back 返回 */
	public void showNext(View view) {
		if (getCurrentView() != null)
			history.push(getCurrentView());
		if (indexOfChild(view) < 0)
			addView(view);
		setDisplayedChild(indexOfChild(view));
	}

	public void showNext(Object object) {
		showNext(KActivity.create(object));
	}

	/** 只保留这个界面 */
	public void set(Object object) {
		set(KActivity.create(object));
	}

	public void set(View view) {
		init(view);
	}

	public void next() {
		showNext();
	}

	public void previous() {
		showPrevious();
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
		setDisplayedChild(indexOfChild(previous));
		if (current != null && !history.contains(current))
			removeView(current);
		if (onBackListener != null)
			onBackListener.onBack(current, previous);
		return true;
	}

	/** 返回到该类的界面 */
	public void backTo(Class<? extends View> clazz) {
		while (!clazz.isInstance(getCurrentView()) && back()) {
		}
	}

	public void setOnBackListener(OnBackListener onBackListener) {
		this.onBackListener = onBackListener;
	}

	public interface OnBackListener {
		void onBack(View from, View to);
	}
}
