/*
 * Exercises UITool copying between an object's public fields and views tagged with the field
 * names, a text watcher that writes typed text into a named field, a MoveToTask stepped to its
 * target, KFilter and a KLayout linked to a platform layout.
 */
package com.elrotix.android.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotix.android.KActivity;
import com.elrotix.android.KLayout;
import com.elrotix.android.LibraryTest;
import com.elrotix.android.annotation.KLink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Views filled from objects and back, layout params, moves, filters and KLayout. */
public class ViewHelpersTest extends LibraryTest {

	/**
	 * Each field name matches a view tag below; level has no view and is written only by the
	 * watcher.
	 */
	public static class Tagged {
		public String name = "tagged";
		public String note;
		public int level;
	}

	@KLink(layout = android.R.layout.simple_list_item_2)
	public static class Header extends KLayout {
		TextView second() {
			return getTextView(android.R.id.text2);
		}
	}

	@Test
	public void viewsAreFilledByTagAndReadBack() {
		LinearLayout root = new LinearLayout(main);
		TextView name = new TextView(main);
		name.setTag("name");
		TextView note = new TextView(main);
		note.setTag("note");
		note.setText("typed");
		root.addView(name);
		root.addView(note);
		Tagged tagged = new Tagged();
		// setViewByTag writes "tagged" into the name view; fillObjectByViewTag then reads "typed"
		// from the note view into note.
		UITool.setViewByTag(root, tagged);
		UITool.fillObjectByViewTag(root, tagged);
		assertEquals("tagged", name.getText().toString());
		assertEquals("typed", tagged.note);
		// typed into an int field
		note.addTextChangedListener(new UITool.TextAutoAdpter(tagged, "level"));
		note.setText("12");
		assertEquals(12, tagged.level);
	}

	@Test
	public void helpersReturnWhatTheyPromise() {
		final List<PointF> steps = new ArrayList<PointF>();
		MoveToTask task = MoveTaskQueue.getTask(main.title, new KEventListener<PointF>() {
			public void onEvent(PointF point) {
				steps.add(new PointF(point.x, point.y));
			}
		});
		task.setSource(new PointF(0, 0));
		task.setTarget(new PointF(100, 50));
		// doOnce returns true once the target is reached. From (0,0) to (100,50) the listener's
		// first point has x 20 and its last has x 100.
		while (!task.doOnce()) {
		}
		assertEquals(100, steps.get(steps.size() - 1).x, 0);
		assertEquals(20, steps.get(0).x, 0);
		// The string filter keeps "a" and "c", drops "b" and keeps the list's order.
		assertEquals(Arrays.asList("a", "c"), KFilter.filter(Arrays.asList("a", "b", "c"), new KFilter.KStringFilter("a", "c")));
		Header header = new Header();
		// create inflates simple_list_item_2 into the header so getTextView can find text2.
		KActivity.create(header);
		assertEquals(android.R.id.text2, header.second().getId());
	}
}
