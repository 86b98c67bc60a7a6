/*
 * An AbsoluteLayout that places children row by row in equal cells. Columns are either fixed or
 * derived from the widest child. Each child's params hold its cell's pixel origin, and onLayout
 * sizes the child to the cell. A booked cell is kept empty by shifting later children one cell
 * forward: resetI moves them at once, while reset animates them through MoveTaskQueue, with each
 * update requesting layout through the handler. The first layout runs resetI once while autoReset
 * is set.
 */
package com.elrotix.android.layouts;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.elrotix.android.utils.KEventListener;
import com.elrotix.android.utils.MoveTaskQueue;
import com.elrotix.android.utils.MoveToTask;

public class SmartGridLayout extends AbsoluteLayout {

	private int columns;
	private int maxWidth;
	private int maxHeight;
	private Point booked;
	private boolean autoReset=true;

	public SmartGridLayout(Context context) {
		super(context);
	}

	public SmartGridLayout(Context context, int columns) {
		this(context);
		this.columns = columns;
		// Fixed column count; checkColumns then divides the width instead of measuring widths.
		lockColumns=true;
	}

	/**
	 * Uses only the size of a spec, so every mode is treated alike.
	 */
	private int parser(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		return size;
	}
	
	public void setAutoReset(boolean autoReset) {
		this.autoReset = autoReset;
	}
	
	private boolean lockColumns;

	private final void checkColumns(int width) {
		if(lockColumns){
			// Cell width is an equal share of the width (1080 px over 4 columns gives 270), and
			// cell height is the tallest child's.
			maxWidth = width / columns;
			maxHeight = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Measured from its layout size within a cell.
				measureChild(child, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), 0);
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			}
		}else{
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0);
				maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			}
			if (maxWidth == 0)
				return;
			// Columns is how many of the widest child fit, and cells widen to fill the row. For
			// example, 1000 px with a 300 px widest child gives 3 columns of 333 px. If a child is
			// wider than the width, columns is 0.
			columns = width / maxWidth;
			if (columns != 0)
				maxWidth = width / columns;
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		if (count > 0) {
			int w = parser(widthMeasureSpec);
			int h = 0;
			checkColumns(w);
			if (columns == 0) {
				setMeasuredDimension(w, parser(heightMeasureSpec));
			} else if (maxWidth == 0 || maxHeight == 0) {
				setMeasuredDimension(w, parser(heightMeasureSpec));
			} else {
				// Rows round up: 10 children in 4 columns give 3 rows, so 200 px cells need 600
				// px, or the spec height if that is larger.
				int row = count / columns;
				if (count % columns != 0)
					row++;
				h = maxHeight * row;
				setMeasuredDimension(w, Math.max(h, parser(heightMeasureSpec)));
			}
		} else {
			setMeasuredDimension(parser(widthMeasureSpec), parser(heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs placement once at the first layout, when the width is known; later placement comes
		// from resetI or reset.
		if(autoReset){
			resetI();
			autoReset = false;
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// Every child gets the full cell, minus its margins, whatever size it measured.
				child.layout(lp.x + lp.leftMargin, lp.y + lp.topMargin, lp.x + maxWidth - lp.rightMargin, lp.y + maxHeight - lp.bottomMargin);
				if (child instanceof ViewGroup) {
					child.requestLayout();
				}
			}
		}
	}

	public final int getMaxWidth() {
		return maxWidth;
	}

	public final int getMaxHeight() {
		return maxHeight;
	}

	/**
	 * Cell of a child from its params; returns null when the params are missing or are not this
	 * layout's type.
	 */
	public final Point getPoint(View v) {
		try {
			LayoutParams lp = (LayoutParams) v.getLayoutParams();
			if (lp != null) {
				return getPoint(lp.x, lp.y);
			}
		} catch (Exception e) {
		}
		return null;
	}

	public final Point getPoint(int x, int y) {
		// Integer division maps pixels to a cell, so it needs a measured, non-zero cell size.
		// Pixel (350,130) with 100x120 cells gives (3,1).
		return new Point(x / maxWidth, y / maxHeight);
	}

	public final void setBooked(int i) {
		// Index to cell: i=7 with 3 columns gives (1,2).
		setBooked(i % columns, i / columns);
	}

	public final Point getBooked() {
		return booked;
	}

	/**
	 * Sets the booking without moving any child, unlike the Point overload, which animates.
	 */
	public final void setBooked(int x, int y) {
		booked = new Point(x, y);
	}

	public final void setBooked(Point booked) {
		this.booked = booked;
		reset();
	}

	public final void addView(View child, Point location) {
		LayoutParams lp;
		if (location == null) {
			// Before the first measure (no columns yet) the view goes to the end.
			int x = columns == 0 ? getChildCount() : getChildCount() % columns;
			int y = columns == 0 ? 0 : getChildCount() / columns;
			location = new Point(x, y);
		}
		// Row-major index: (1,2) with 4 columns gives 9. An index past the child count, or a
		// negative one, appends instead.
		int index = location.y * columns + location.x;
		if (index < 0 || index > getChildCount()) {
			if(lockColumns){
				lp = (LayoutParams) child.getLayoutParams();
				if (lp == null)
					lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0);
				addView(child, lp);
			}else{
				addView(child);
			}
		} else {
			if(lockColumns){
				lp = (LayoutParams) child.getLayoutParams();
				if (lp == null)
					lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0);
				addView(child, index, lp);
			}else{
				addView(child, index);
			}
		}
	}

	// children from the booked cell onwards are shifted one cell forward
	public final void resetI() {
		checkColumns(getWidth());
		if (columns == 0)
			return;
		boolean booked = false;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			int pos = i;
			int ix = pos % columns;
			int iy = pos / columns;
			// Example: 3 columns, booked (1,0), 4 children. Positions become 0,2,3,4, which are
			// cells (0,0), (2,0), (0,1), (1,1).
			if (this.booked != null && this.booked.x == ix && this.booked.y == iy)
				booked = true;
			if (booked)
				pos++;
			Point p = new Point(pos % columns, pos / columns);
			LayoutParams lp = (LayoutParams) view.getLayoutParams();
			lp.x = p.x * maxWidth;
			lp.y = p.y * maxHeight;
			view.setLayoutParams(lp);
		}
		requestLayout();
	}

	public final void reset() {
		// As in resetI: before the first layout there are no columns to move children to.
		if (columns == 0)
			return;
		boolean booked = false;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			int pos = i;
			int ix = pos % columns;
			int iy = pos / columns;
			if (this.booked != null && this.booked.x == ix && this.booked.y == iy)
				booked = true;
			if (booked)
				pos++;
			Point p = new Point(pos % columns, pos / columns);
			// Each child gets a move task to its target cell; the queue runs after the loop, and
			// every update posts a message so layout is requested on the handler's thread.
			getTasK(view, p);
		}
		MoveTaskQueue.doAction(new MoveTaskQueue.UpdateListener() {
			@Override
			public void onUpdate() {
				handler.obtainMessage().sendToTarget();
			}
		});
	}

	private final MoveToTask getTasK(final View view, Point p) {
		// The current params are the start point, so a view placed at its drop position slides
		// from there.
		final LayoutParams L = (LayoutParams) view.getLayoutParams();
		MoveToTask task = MoveTaskQueue.getTask(view, new KEventListener<PointF>() {
			@Override
			public void onEvent(PointF t) {
				// Each point the task reports is written into the child's params; the next layout
				// shows it there.
				LayoutParams lp = (LayoutParams) view.getLayoutParams();
				lp.x = (int) t.x;
				lp.y = (int) t.y;
			}
		});
		task.setSource(new PointF(L.x, L.y));
		task.setTarget(new PointF(p.x * maxWidth, p.y * maxHeight));
		return task;
	}

	/**
	 * Built when the layout is constructed, so it uses that thread's looper.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			requestLayout();
			return true;
		}
	});

}
