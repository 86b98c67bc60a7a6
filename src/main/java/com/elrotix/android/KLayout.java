/*
 * Gives a sub-layout helper a root View and lets it find child views by id inside that root, bind
 * an adapter to a child, and show popup windows. The root arrives through onLinkInit, and every
 * lookup and setAdapter call searches under it, so onLinkInit must run before any of them. The
 * static popDown and popAt overloads fill in defaults and pass the work to PopUtil.
 */
package com.elrotix.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotix.android.utils.AdapterUtil;
import com.elrotix.android.utils.PopUtil;

import java.util.ArrayList;
import java.util.List;

public class KLayout extends KActivity.KObject {
	/**
	 * Root view for all id lookups; it stays null until onLinkInit stores it.
	 */
	private View source;
	/** 为了兼容KRadioGroup写的，不用管它 */
	private List<Integer> radioGroup = new ArrayList<Integer>();

	/**
	 * onLinkInit由view回调
	 * 
	 * @param view
	 */
	@Override
	protected void onLinkInit(View view) {
		source = view;
	}

	/**
	 * 为兼容KRadioGroup保留，目前未使用
	 * 
	 * @param ids
	 */
	public void radioGroup(int... ids) {
		// Ids are appended in call order; repeated calls extend the list and keep duplicates.
		for (int i : ids) {
			radioGroup.add(i);
		}
	}

	/**
	 * 见 KRadioGroup
	 */
	protected final void updateRadioGroup() {
	}

	/**
	 * 获取view
	 * 
	 * @param id
	 *            id
	 * @return 找到的View，没找到为null
	 */
	protected final View getView(int id) {
		// Searches only the subtree of the linked root, so a view outside that subtree gives null.
		return source.findViewById(id);
	}

	protected final View getSource() {
		return source;
	}

	/**
	 * The class argument only fixes T; the cast is unchecked, so a view of another type is not
	 * caught here and fails with a ClassCastException where the caller uses it as T.
	 */
	protected final <T extends View> T getView(int id, Class<T> clazz) {
		View view = getView(id);
		return view == null ? null : (T) view;
	}

	protected final void setAdapter(int id, BaseAdapter baseAdapter) {
		// Passes the linked root so that AdapterUtil looks up the id inside it.
		AdapterUtil.setAdapter(source, id, baseAdapter);
	}

	/**
	 * 获取ListView
	 * 
	 * @param id
	 *            id
	 * @return ListView
	 */
	protected final ListView getListView(int id) {
		return getView(id, ListView.class);
	}

	/**
	 * 获取EditText
	 * 
	 * @param id
	 *            id
	 * @return EditText
	 */
	protected final EditText getEditText(int id) {
		return getView(id, EditText.class);
	}

	/**
	 * 获取ImageView
	 * 
	 * @param id
	 *            id
	 * @return ImageView
	 */
	protected final ImageView getImageView(int id) {
		return getView(id, ImageView.class);
	}

	/**
	 * 获取TextView
	 * 
	 * @param id
	 *            id
	 * @return TextView
	 */
	protected final TextView getTextView(int id) {
		return getView(id, TextView.class);
	}

	/** 显示下拉PopupWindow */
	public final static void popDown(Object object, View ancher) {
		PopUtil.popDown(object, ancher);
	}

	/** 显示下拉PopupWindow */
	public final static void popDown(Object object, int width, int height,
			View ancher) {
		// Both offsets default to 0.
		PopUtil.popDown(object, width, height, ancher, 0, 0);
	}

	/** 显示下拉PopupWindow */
	public final static void popDown(Object object, int width, int height,
			View ancher, int ox, int oy) {
		PopUtil.popDown(object, width, height, ancher, ox, oy);
	}

	/** 显示PopupWindow */
	public final static void popAt(Object object, View parent, int gravity) {
		// Width and height default to WRAP_CONTENT and both offsets to 0.
		PopUtil.popAt(object, parent, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity, 0, 0);
	}

	/** 显示PopupWindow */
	public final static void popAt(Object object, View parent, int gravity,
			int ox, int oy) {
		PopUtil.popAt(object, parent, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity, ox, oy);
	}

	/** 显示PopupWindow */
	public final static void popAt(Object object, View parent, int width,
			int height, int gravity, int ox, int oy) {
		PopUtil.popAt(object, parent, width, height, gravity, ox, oy);
	}
}
