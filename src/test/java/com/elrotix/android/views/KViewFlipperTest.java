package com.elrotix.android.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrotix.android.KActivity;
import com.elrotix.android.LibraryTest;
import com.elrotix.android.annotation.KLink;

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
		flipper.init(first);
		flipper.showNext(second);
		flipper.back();
		assertEquals(Arrays.asList("shown", "charge", "hide", "charge"), first.hooks);
		assertEquals(Arrays.asList("shown", "charge", "hide", "remove"), second.hooks);
	}

	@Test
	public void backToFindsThePageByItsClass() {
		KViewFlipper flipper = new KViewFlipper(main);
		Row first = new Row("first");
		flipper.init(first);
		flipper.showNext(new Other());
		flipper.showNext(new Other());
		flipper.backTo(Row.class);
		assertSame(first, flipper.getPage(flipper.getCurrentView()));
		assertEquals(1, flipper.getChildCount());
	}
}
