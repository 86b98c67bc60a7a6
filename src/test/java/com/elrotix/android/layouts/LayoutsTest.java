/*
 * Measures and lays out each custom layout in this package at a fixed size, then checks child
 * placement as strings of the form left,top widthxheight. box makes a TextView with minimums of 60
 * by 40, layOut forces an exact measure and lays out from 0,0, and at formats the result. The
 * expected numbers combine those minimums with the 41-pixel height the boxes measure to. Listener
 * tests drive FillGridLayout's cell reports and PositionSelectedLayout's touch handling.
 */
package com.elrotix.android.layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrotix.android.LibraryTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Each layout places the children it is given. */
public class LayoutsTest extends LibraryTest {

	private TextView box() {
		TextView view = new TextView(main);
		view.setMinimumWidth(60);
		view.setMinimumHeight(40);
		return view;
	}

	/**
	 * Both specs are EXACTLY, yet layout uses the measured size, and TileLayout reports a height
	 * of 100 under an exact 800.
	 */
	private static void layOut(ViewGroup group, int width, int height) {
		group.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		group.layout(0, 0, group.getMeasuredWidth(), group.getMeasuredHeight());
	}

	private static String at(View view) {
		return view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight();
	}

	@Test
	public void tilesFillTheirSpans() {
		TileLayout tiles = new TileLayout(main);
		// tildX 1 and tildWidth 2 put the second child at tile column 1, spanning two tiles. The
		// results imply 100-pixel tiles across 300, so the child sits at 100,0 and is 200x100.
		TileLayout.LayoutParams wide = new TileLayout.LayoutParams(0, 0);
		wide.tildX = 1;
		wide.tildWidth = 2;
		tiles.addView(box(), new TileLayout.LayoutParams(0, 0));
		tiles.addView(box(), wide);
		layOut(tiles, 300, 800);
		assertEquals(100, tiles.getMeasuredHeight());
		assertEquals("100,0 200x100", at(tiles.getChildAt(1)));
		TileLayout empty = new TileLayout(main);
		TileLayout.LayoutParams none = new TileLayout.LayoutParams(0, 0);
		// A zero span under an AT_MOST height must still measure, and it takes the full 300 width.
		none.tildWidth = 0;
		empty.addView(box(), none);
		empty.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		assertEquals(300, empty.getMeasuredWidth());
		// a child given no tile params takes one tile
		TileLayout plain = new TileLayout(main);
		// With plain addView the child fills a single tile, which here comes out 300 pixels
		// square.
		plain.addView(box());
		layOut(plain, 300, 800);
		assertEquals("0,0 300x300", at(plain.getChildAt(0)));
	}

	@Test
	public void aFillGridReportsItsCellsToCallers() {
		// A 2 by 2 grid laid out at 400 square gives 200-pixel cells, and the listener records
		// each added cell as column,row.
		FillGridLayout grid = new FillGridLayout(main, 2, 2);
		final List<String> cells = new ArrayList<String>();
		grid.setOnSizeChangeListener(new FillGridLayout.OnSizeChangeListener() {
			public void onAdd(FillGridLayout.GridMap gridMap) {
				cells.add(gridMap.getColumnIndex() + "," + gridMap.getRowIndex());
			}

			public void onRemove(FillGridLayout.GridMap gridMap) {
			}
		});
		grid.addGridAt(box(), 1, 1);
		FillGridLayout.LayoutParams corner = new FillGridLayout.LayoutParams(FillGridLayout.LayoutParams.WRAP_CONTENT,
				FillGridLayout.LayoutParams.WRAP_CONTENT);
		corner.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		// This child goes to cell 0,0 after the first went to 1,1, so the report order is 1,1 then
		// 0,0. Right and bottom gravity put the 60x41 box at 200-60 and 200-41 inside its cell.
		grid.addGridAt(box(), 0, corner);
		layOut(grid, 400, 400);
		assertEquals("[1,1, 0,0]", cells.toString());
		assertEquals("200,200 200x200", at(grid.getChildAt(0)));
		assertEquals(2, grid.getMaps().size());
		// a combined gravity places the child in that corner of its cell
		assertEquals("140,159 60x41", at(grid.getChildAt(1)));
		// a new view takes the first free cell
		View first = grid.getChildAt(1);
		// Removing the child at 0,0 frees that cell, so the next addGrid reports 0,0 again.
		grid.removeGrid(first);
		grid.addGrid(box());
		assertEquals("[1,1, 0,0, 0,0]", cells.toString());
	}

	@Test
	public void rowAndGridLayoutsPlaceTheirChildren() {
		FillLayout fill = new FillLayout(main);
		FollowLayout follow = new FollowLayout(main);
		GridLayout columns = new GridLayout(main, 2);
		SmartGridLayout smart = new SmartGridLayout(main, 2);
		AbsoluteLayout absolute = new AbsoluteLayout(main);
		FillLayout padded = new FillLayout(main);
		padded.setPadding(10, 6, 10, 6, 5, 5);
		for (int i = 0; i < 3; i++) {
			fill.addView(box());
			padded.addView(box());
			follow.addView(box());
			columns.addView(box());
			smart.addView(box());
			absolute.addView(box(), new AbsoluteLayout.LayoutParams(50, 30, i * 60, i * 10));
		}
		for (ViewGroup group : new ViewGroup[] { fill, padded, follow, columns, smart, absolute })
			layOut(group, 300, 800);
		// FillLayout splits 300 pixels into three 100-pixel cells, so the third child starts at
		// 200, and the row is as high as the 41-pixel boxes.
		assertEquals("200,0 100x41", at(fill.getChildAt(2)));
		assertEquals(41, fill.getMeasuredHeight());
		// 300 less 10 + 10 of padding and two gaps of 5, in three; 41 high between 6 and 6
		assertEquals("105,6 90x41", at(padded.getChildAt(1)));
		assertEquals(53, padded.getMeasuredHeight());
		// FollowLayout keeps each box at its 60-pixel width and places the boxes side by side at
		// 0, 60 and 120.
		assertEquals("120,0 60x41", at(follow.getChildAt(2)));
		// With two columns the third child starts the second row, 41 pixels down.
		assertEquals(41, columns.getChildAt(2).getTop());
		// With two columns SmartGridLayout gives 150-pixel cells, and the third child starts the
		// second row.
		assertEquals("0,41 150x41", at(smart.getChildAt(2)));
		// AbsoluteLayout uses the params as given: i = 2 gives x 120 and y 20, at 50x30.
		assertEquals("120,20 50x30", at(absolute.getChildAt(2)));
	}

	@Test
	public void aSmartGridTakesViewsAndABookingBeforeItsFirstLayout() {
		// A plain child, a child with a null Point and a booked cell, all given before the first
		// layout, must leave both children in place.
		SmartGridLayout smart = new SmartGridLayout(main);
		smart.addView(box());
		smart.addView(box(), (android.graphics.Point) null);
		smart.setBooked(new android.graphics.Point(0, 0));
		layOut(smart, 300, 800);
		assertEquals(2, smart.getChildCount());
		// children 120 px wide fit twice in 300 px: two columns of 150
		SmartGridLayout sized = new SmartGridLayout(main);
		for (int i = 0; i < 3; i++)
			sized.addView(box(), new AbsoluteLayout.LayoutParams(120, 50, 0, 0));
		layOut(sized, 300, 800);
		assertEquals("0,50 150x50", at(sized.getChildAt(2)));
	}

	@Test
	public void aViewDroppedOnTheDeleteAreaIsHandedOn() {
		FrameLayout holder = new FrameLayout(main);
		TextView dragged = box();
		PositionSelectedLayout selected = new PositionSelectedLayout(main);
		// The dragged view is a 60 by 40 sibling under the same FrameLayout.
		holder.addView(dragged, 60, 40);
		holder.addView(selected);
		layOut(holder, 300, 800);
		final List<View> deleted = new ArrayList<View>();
		selected.setView(dragged, 10, 20, new PositionSelectedLayout.OnPositionChangeListener() {
			public void onPositionSelected(int x, int y, int w, int h) {
			}

			public void onPositionChange(int x, int y, int w, int h) {
			}

			public void onDelete(View view) {
				deleted.add(view);
			}
		});
		// The delete area spans the bottom 100 pixels, from 700 to 800, across the whole width.
		selected.setDeleteArea(0, 700, 300, 800);
		long time = android.os.SystemClock.uptimeMillis();
		// A down at 20,30, a move to y 730 and an up there end the drag inside the delete area,
		// which must pass the dragged view to onDelete exactly once.
		selected.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, 30, 0));
		selected.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 20, 730, 0));
		selected.onTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 20, 730, 0));
		assertEquals(1, deleted.size());
		assertSame(dragged, deleted.get(0));
	}

	@Test
	public void aDrawerSitsOnTheSideOfItsGravity() {
		PopLayout pop = new PopLayout(main);
		// With right gravity the 100-pixel pop view, child 1 after the main view, sits from 200 to
		// 300 over the full 800 height.
		pop.setGravity(Gravity.RIGHT);
		pop.setMainView(box());
		pop.setPopView(box(), 100, 800);
		layOut(pop, 300, 800);
		assertEquals("200,0 100x800", at(pop.getChildAt(1)));
	}
}
