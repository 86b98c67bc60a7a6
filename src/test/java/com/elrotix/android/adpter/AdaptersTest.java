/*
 * Tests the library's list and pager adapters on LibraryTest's started activity: rows bound to
 * one-line list items, rows grouped under section headers, a ViewPager filled through AdapterUtil
 * and followed by a KPageIndicator, and a tab text size taken from a dimension resource.
 */
package com.elrotix.android.adpter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotix.android.LibraryTest;
import com.elrotix.android.utils.AdapterUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class AdaptersTest extends LibraryTest {

	private static String text(View view) {
		return ((TextView) view.findViewById(android.R.id.text1)).getText().toString();
	}

	@Test
	public void rowsAreBoundThroughCreateAndGroupedBySection() {
		KBaseAdpter<Row> adapter = new KBaseAdpter<Row>();
		Row banana = new Row("banana");
		banana.group = "b";
		Row apple = new Row("apple");
		apple.group = "a";
		// Without a section indexer the rows keep the order they were added in.
		adapter.add(banana, apple);
		ListView list = new ListView(main);
		assertEquals("banana", text(adapter.getView(0, null, list)));
		// Once an indexer is set, position 0 yields apple under a header showing its key "a", so
		// the rows are ordered by key.
		adapter.setSectionIndexer(new KBaseAdpter.KSectionIndexer<Row>() {
			public String getKey(Row row) {
				return row.group;
			}
		});
		ViewGroup first = (ViewGroup) adapter.getView(0, null, list);
		assertEquals("a", ((TextView) first.getChildAt(0)).getText().toString());
		assertEquals("apple", text(first.getChildAt(1)));
	}

	@Test
	public void aPagerIsFilledAndItsIndicatorFollowsTheSelection() {
		LinearLayout root = new LinearLayout(main);
		ViewPager pager = new ViewPager(main);
		// The pager needs an id so AdapterUtil.setAdapter can find it under root.
		pager.setId(android.R.id.list);
		root.addView(pager);
		KBaseAdpter<Row> rows = new KBaseAdpter<Row>();
		rows.add(new Row("one"), new Row("two"), new Row("three"));
		AdapterUtil.setAdapter(root, android.R.id.list, rows);
		KPageIndicator indicator = new KPageIndicator(main);
		indicator.setTabCreator(new KPageIndicator.TabCreator() {
			public View onCreateTab(ViewPager viewPager, PagerAdapter adapter, int position) {
				return new TextView(viewPager.getContext());
			}
		});
		indicator.setViewPager(pager);
		// Selecting tab 2 moves the pager to page 2 and marks that tab selected.
		indicator.selected(2);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertTrue(indicator.getTab(2).isSelected());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void aTabTextSizeFromAResourceIsThatManyPixels() {
		KPageIndicator indicator = new KPageIndicator(main);
		indicator.setTextSize(android.R.dimen.app_icon_size);
		ViewPager pager = new ViewPager(main);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return 1;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		TextView tab = (TextView) indicator.onCreateTab(pager, pager.getAdapter(), 0);
		assertEquals(main.getResources().getDimension(android.R.dimen.app_icon_size), tab.getTextSize(), 0.5f);
	}
}
