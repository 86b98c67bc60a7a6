/*
 * A generic list adapter that keeps its items in one list and can group them into sections by a
 * key from a section indexer. Each add, remove or clean call, while autoUpdate is on, runs
 * updateIndexers. That method re-sorts the list and records where each group starts, then posts a
 * message whose handler calls notifyDataSetChanged. getView wraps each row in a RelativeLayout and
 * adds a header view above the first row of every group. Rows come from onGetView, or from
 * KActivity.create when that returns null.
 */
package com.elrotix.android.adpter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotix.android.KActivity;
import com.elrotix.android.utils.KFilter;
import com.elrotix.android.utils.RTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class KBaseAdpter<T> extends BaseAdapter {
	/**
	 * Supplies each item's group key, the order within a group and the header view. Because
	 * compare returns 0 by default and Collections.sort is stable, items in a group then keep
	 * their current relative order.
	 */
	public static abstract class KSectionIndexer<T> {
		abstract public String getKey(T t);

		/**
		 * key is null when the ungrouped items are being sorted.
		 */
		public int compare(String key, T lhs, T rhs) {
			return 0;
		}

		/**
		 * The default header is a gray TextView showing the key, with 7 pixels of padding on every
		 * side.
		 */
		public View getView(Context context, String key) {
			TextView textView = new TextView(context);
			textView.setPadding(7, 7, 7, 7);
			textView.setBackgroundColor(Color.GRAY);
			textView.setText(key);
			return textView;
		}
	}

	private KSectionIndexer<T> sectionIndexer;
	private boolean autoUpdate = true;
	/**
	 * Maps the list position of each group's first item to that group's key; getView draws a
	 * header only at these positions.
	 */
	private Hashtable<Integer, String> indexers = new Hashtable<Integer, String>();
	private List<T> list = new ArrayList<T>();
	private Class<?> clazz;
	private int layout;
	// 更新数据列表handler
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	public KBaseAdpter() {
	}

	// 只指定布局
	public KBaseAdpter(int layout) {
		this(null, layout);
	}

	public KBaseAdpter(Class<?> clazz) {
		this(clazz, 0);
	}

	/**
	 * When onGetView returns null, clazz and layout go to KActivity.create; a non-null clazz is
	 * used, otherwise the item itself is passed.
	 */
	public KBaseAdpter(Class<?> clazz, int layout) {
		this();
		this.clazz = clazz;
		this.layout = layout;
	}

	public void setSectionIndexer(KSectionIndexer<T> sectionIndexer) {
		this.sectionIndexer = sectionIndexer;
		updateIndexers();
	}

	/**
	 * 重新计算分组索引并排序
	 * 
	 * 最后调用 #refresh()
	 */
	final public void updateIndexers() {
		// Without an indexer the list order is left as it is and only a refresh is posted.
		if (sectionIndexer != null) {
			indexers.clear();
			Hashtable<String, List<T>> hashtable = new Hashtable<String, List<T>>();
			final List<T> others = new ArrayList<T>();
			for (T t : list) {
				String key = sectionIndexer.getKey(t);
				// Items with a null key go before every group and get no header.
				if (key == null) {
					others.add(t);
				} else {
					List<T> temps = hashtable.get(key);
					if (temps == null) {
						temps = new ArrayList<T>();
						hashtable.put(key, temps);
					}
					temps.add(t);
				}
			}
			List<String> keys = new ArrayList<String>();
			for (final Enumeration<String> it = hashtable.keys(); it.hasMoreElements();) {
				final String key = it.nextElement();
				keys.add(key);
			}

			// Keys use natural String order, which is case-sensitive, so "B" sorts before "a".
			Collections.sort(keys, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					return lhs.compareTo(rhs);
				}
			});
			// The same list object that getList returns is cleared and refilled, so holders of
			// that reference see the reordered contents.
			list.clear();
			Collections.sort(others, new Comparator<T>() {
				@Override
				public int compare(T lhs, T rhs) {
					return sectionIndexer.compare(null, lhs, rhs);
				}
			});
			list.addAll(others);
			for (final String key : keys) {
				List<T> temps = hashtable.get(key);
				Collections.sort(temps, new Comparator<T>() {
					@Override
					public int compare(T lhs, T rhs) {
						return sectionIndexer.compare(key, lhs, rhs);
					}
				});
				// Example: with others = [x], group "A" = [a1, a2] and group "B" = [b1], the list
				// becomes [x, a1, a2, b1] and indexers becomes {1:"A", 3:"B"}.
				indexers.put(list.size(), key);
				list.addAll(temps);
			}
		}
		refresh();
	}

	// 手动刷新
	final public void refresh() {
		// The data-set change is posted rather than sent directly, so it happens on a later pass
		// of the handler's looper.
		handler.sendEmptyMessage(0);
	}

	final public void add(T t) {
		list.add(t);
		if (autoUpdate) {
			updateIndexers();
		}
	}

	final public void add(T... t) {
		for (T t2 : t) {
			list.add(t2);
		}
		if (autoUpdate) {
			updateIndexers();
		}
	}

	final public void add(List<T> t) {
		list.addAll(t);
		if (autoUpdate) {
			updateIndexers();
		}
	}

	final public void remove(T t) {
		list.remove(t);
		if (autoUpdate) {
			updateIndexers();
		}
	}

	final public void remove(int location) {
		list.remove(location);
		if (autoUpdate) {
			updateIndexers();
		}
	}

	/**
	 * On an empty list this asks for index -1 and throws IndexOutOfBoundsException.
	 */
	final public T removeLast() {
		T t = list.remove(getCount() - 1);
		if (autoUpdate) {
			updateIndexers();
		}
		return t;
	}

	final public void clean() {
		list.clear();
		if (autoUpdate) {
			updateIndexers();
		}
	}

	/**
	 * Returns the live list; changing it directly skips updateIndexers until that method or
	 * refresh is called.
	 */
	final public List<T> getList() {
		return list;
	}

	/**
	 * 通过位置来获取对象
	 */
	final public T get(int location) {
		return list.get(location);
	}

	/**
	 * 通过过滤条件获取对象
	 */
	final public T get(KFilter<T> filter) {
		// Returns the first match in the current, possibly re-sorted, order, or null if nothing
		// matches.
		for (T t : list) {
			if (filter.accept(t)) {
				return t;
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes whenever updateIndexers reorders the list.
		return position;
	}

	/**
	 * 当值为真的时候，如果进行add remove操作，会自动更新数据
	 * 
	 * 默认为true
	 */
	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
		// Switching back on applies any changes made while it was off.
		if (autoUpdate) {
			updateIndexers();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final T t = (T) getItem(position);
		if (sectionIndexer != null) {
			RelativeLayout laye;
			if (convertView == null) {
				// A recycled row is cast on the assumption that it is a wrapper built by this
				// branch.
				convertView = laye = new RelativeLayout(parent.getContext());
			} else {
				laye = (RelativeLayout) convertView;
			}

			String key = indexers.get(position);
			// A new header view is built on every bind; it is null for rows that do not start a
			// group.
			View indexerView = key == null ? null : sectionIndexer.getView(parent.getContext(), key);

			View oldView = null;
			// With two children the header is child 0 and the row is child 1; the old row is
			// handed to onGetView to reuse.
			if (laye.getChildCount() == 1) {
				oldView = laye.getChildAt(0);
			} else if (laye.getChildCount() == 2) {
				oldView = laye.getChildAt(1);
			}
			View view = onGetView(t, oldView);
			// A row onGetView leaves to the adapter is created as without an indexer.
			if (view == null)
				view = clazz != null ? KActivity.create(clazz, layout) : KActivity.create(t, layout);
			// Every child is removed before re-adding because the returned row may be the old
			// child, which is still attached.
			laye.removeAllViews();

			if (indexerView != null) {
				// The id lets RTools.belowFillWrap place the row under the header.
				indexerView.setId(1);
				laye.addView(indexerView, RTools.fillwrap());
				laye.addView(view, RTools.belowFillWrap(indexerView));
			} else {
				laye.addView(view, RTools.fillwrap());
			}

		} else {
			// Without an indexer the recycled view goes straight to onGetView, with no wrapper.
			View view = onGetView(t, convertView);
			if (view == null) {
				if (clazz != null) {
					convertView = KActivity.create(clazz, layout);
				} else {
					convertView = KActivity.create(t, layout);
				}
			} else {
				convertView = view;
			}
		}
		return convertView;
	}

	/**
	 * Override this to build or refill a row; returning null makes getView create one through
	 * KActivity.create.
	 */
	protected View onGetView(T t, View convertView) {
		// 每个cell View
		return null;
	}
}
