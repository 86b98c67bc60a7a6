/*
 * Makes a single KViewFlipper the whole content of an activity and exposes its navigation through
 * static methods. onInit builds the flipper, sets it as the content view, then calls the
 * onInit(KViewFlipper) hook so subclasses can add pages. The flipper sits in a static field, so
 * every static helper acts on the flipper of the activity that ran onInit most recently, and
 * calling one before any onInit meets a null field.
 */
package com.elrotix.android;

import android.view.View;

import com.elrotix.android.views.KViewFlipper;

/**
 * 内含KViewFlipper的Activity，用于简化ViewFlipper的使用<br>
 * 如果需要复杂的ViewFlipper，自行编写
 */
public class KViewFlipperActivity extends KActivity {

	protected static KViewFlipper viewFlipper;
	
	@Override
	protected final void onInit() {
		viewFlipper = new KViewFlipper(context);
		setContentView(viewFlipper);
		// Runs after setContentView, so the hook gets a flipper that is already attached.
		onInit(viewFlipper);
	}
	
	@Override
	protected boolean onKeyback() {
		// The back key is consumed when the flipper could step back; otherwise the activity's own
		// handling runs.
		return viewFlipper.back() ? true : super.onKeyback();
	}

	protected void onInit(KViewFlipper viewFlipper) {
	}

	public static void removeViewAt(int index) {
		viewFlipper.removeViewAt(index);
	}

	public final static void init(Object... objects) {
		viewFlipper.init(objects);
	}

	public final static void init(View... views) {
		viewFlipper.init(views);
	}

	public final static View getCurrentView() {
		return viewFlipper.getCurrentView();
	}

	public final static void setIndex(int index) {
		viewFlipper.setIndex(index);
	}

	public final static void setIndex(View view) {
		viewFlipper.setIndex(view);
	}

	public final static void showNext(View view) {
		viewFlipper.showNext(view);
	}

	public final static void showNext(Object object) {
		viewFlipper.showNext(object);
	}

	public final static void set(Object object) {
		viewFlipper.set(object);
	}

	public final static void set(View view) {
		viewFlipper.set(view);
	}
	
	public final static void next() {
		viewFlipper.next();
	}
	
	public final static void previous() {
		viewFlipper.previous();
	}
	
	public final static void back() {
		viewFlipper.back();
	}
	
	public final static void backTo(Class<?> clazz) {
		viewFlipper.backTo(clazz);
	}
	
	public final static void setOnBackListener(
			KViewFlipper.OnBackListener onBackListener) {
		viewFlipper.setOnBackListener(onBackListener);
	}
	
	public final static KViewFlipper getViewFlipper() {
		return viewFlipper;
	}
}
