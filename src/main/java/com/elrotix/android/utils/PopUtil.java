/*
 * Shows a view, built by KActivity.create from the given object, in a new PopupWindow. The window
 * is either dropped below an anchor or placed by gravity in a parent. The shorter overloads fill
 * in WRAP_CONTENT sizes and zero offsets. The window is focusable, closes on a touch outside it
 * and is not returned.
 */
package com.elrotix.android.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elrotix.android.KActivity;

public class PopUtil {
	public static final void popDown(Object object, View ancher) {
		popDown(object, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, ancher);
	}

	public static final void popDown(Object object, int width, int height, View ancher) {
		popDown(object, width, height, ancher, 0, 0);
	}

	public static final void popDown(Object object, int width, int height, View ancher, int ox, int oy) {
		View popView = KActivity.create(object);
		// The window is a local, so no handle is kept to dismiss it from code; it closes through
		// the user's touch or the back key.
		final PopupWindow popupWindow = new PopupWindow(popView, width, height);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(ancher, ox, oy);
	}

	public static final void popAt(Object object, View parent, int gravity) {
		popAt(object, parent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity, 0, 0);
	}

	public static final void popAt(Object object, View parent, int gravity, int ox, int oy) {
		popAt(object, parent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity, ox, oy);
	}

	public static final void popAt(Object object, View parent, int width, int height, int gravity, int ox, int oy) {
		View popView = KActivity.create(object);
		final PopupWindow popupWindow = new PopupWindow(popView, width, height);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setFocusable(true);
		// ox and oy offset the popup from the position that gravity picks in the parent's window.
		popupWindow.showAtLocation(parent, gravity, ox, oy);
	}
}
