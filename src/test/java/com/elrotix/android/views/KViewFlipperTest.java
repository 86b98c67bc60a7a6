/*
 * Checks how KViewFlipper shows pages, calls each page's hooks, and removes them again with back
 * and backTo. Row, from the test base, records the name of each hook it gets.
 */
package com.elrotix.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrotix.android.KActivity;
import com.elrotix.android.LibraryTest;
import com.elrotix.android.annotation.KLink;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;

public class KViewFlipperTest extends LibraryTest {

	@KLink(layout = android.R.layout.simple_list_item_1)
	public static class Other extends KActivity.KObject {
	}

	@Test
	public void pagesHearTheirHooksAsTheyComeAndGo() {
		KViewFlipper flipper = new KViewFlipper(main);
		Row first = new Row("first");
		Row second = new Row("second");
		// init shows first; showNext hides it and shows second; back removes second and shows
		// first again, which gives the two hook lists below.
		flipper.init(first);
		flipper.showNext(second);
		flipper.back();
		assertEquals(Arrays.asList("shown", "charge", "hide", "charge"), first.hooks);
		assertEquals(Arrays.asList("shown", "charge", "hide", "remove"), second.hooks);
	}

	@Test
	public void backShowsThePreviousPageWhenTheOneItLeavesSitsBelow() {
		KViewFlipper flipper = new KViewFlipper(main);
		Row p2 = new Row("p2");
		Row p3 = new Row("p3");
		flipper.init(new Row("p1"), p2, p3, new Row("p4"));
		// These calls show pages that are already children: p3 at index 2, then p2 at index 1.
		// back from p2 removes p2 and returns to p3, while the top child p4 is GONE.
		flipper.showNext(flipper.getChildAt(2));
		flipper.showNext(flipper.getChildAt(1));
		flipper.back();
		assertSame(p3, flipper.getPage(flipper.getCurrentView()));
		assertEquals(View.VISIBLE, flipper.getCurrentView().getVisibility());
		assertEquals(View.GONE, flipper.getChildAt(flipper.getChildCount() - 1).getVisibility());
		assertEquals(Arrays.asList("shown", "charge", "hide", "remove"), p2.hooks);
	}

	@Test
	public void backToFindsThePageByItsClass() {
		KViewFlipper flipper = new KViewFlipper(main);
		Row first = new Row("first");
		flipper.init(first);
		flipper.showNext(new Other());
		flipper.showNext(new Other());
		// backTo walks down past both Other pages to the Row, leaving a single child.
		flipper.backTo(Row.class);
		assertSame(first, flipper.getPage(flipper.getCurrentView()));
		assertEquals(1, flipper.getChildCount());
	}
}
