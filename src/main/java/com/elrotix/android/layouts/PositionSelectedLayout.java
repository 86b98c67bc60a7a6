/*
 * A full-size View overlay that draws a tinted snapshot of a dragged view and moves it with the
 * finger. It reports to its listener: onPositionChange on each move, and on release either
 * onDelete, when the snapshot's rectangle overlaps the delete area, or onPositionSelected. setView
 * takes the snapshot and places it, and start sets the grab offset for a drag that began on
 * another view. clean drops the snapshot, after which touches pass through.
 */
package com.elrotix.android.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class PositionSelectedLayout extends View {

	private Bitmap bitmap;
	private int px, py;
	private boolean moveLock;
	private Rect rect = new Rect();
	private Rect deleteRect = new Rect();
	private int ox, oy;
	private OnPositionChangeListener listener;
	private View view;

	public PositionSelectedLayout(Context context) {
		super(context);
	}

	public final void setView(View view, OnPositionChangeListener listener) {
		try {
			// Reads the start position from AbsoluteLayout params. Any exception, such as a failed
			// cast, is printed and nothing is set.
			AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
			setView(view, alp.x, alp.y, listener);
			this.view = view;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setView(View view, int x, int y, OnPositionChangeListener listener) {
		this.listener = listener;
		// The view a drop on the delete area hands to onDelete.
		this.view = view;
		if (view != null) {
			// Sized to the view's current size. A view not yet laid out has zero size, which
			// Bitmap.createBitmap rejects.
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// The tint is painted first, so it shows wherever the view's drawing is transparent.
			canvas.drawColor(0x7799cc33);
			view.draw(canvas);
			px = x;
			py = y;
			rect.set(px, py, px + bitmap.getWidth(), py + bitmap.getHeight());
			this.postInvalidate();
		}
	}

	public final void clean() {
		bitmap = null;
		view = null;
	}

	public final void start(MotionEvent event, int x, int y) {
		moveLock = true;
		this.ox = x;
		this.oy = y;
		// Places the snapshot's top-left at the finger minus the grab offset. moveLock is set so
		// moves are accepted without a down event inside this view.
		px = (int) event.getX() - x;
		py = (int) event.getY() - y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean doAction = false;
		if (bitmap != null) {
			doAction = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A new press only drags if it lands on the snapshot; the offset keeps the grab
				// point under the finger.
				moveLock = rect.contains((int) event.getX(), (int) event.getY());
				ox = (int) event.getX() - px;
				oy = (int) event.getY() - py;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (moveLock && listener != null) {
					px = (int) event.getX() - ox;
					py = (int) event.getY() - oy;
					rect.set(px, py, px + bitmap.getWidth(), py + bitmap.getHeight());
					listener.onPositionChange(px, py, bitmap.getWidth(), bitmap.getHeight());
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (moveLock && listener != null) {
					px = (int) event.getX() - ox;
					py = (int) event.getY() - oy;
					// The overlap test uses the rectangle from the last move, not the release
					// position.
					if (rect.intersect(deleteRect)) {
						listener.onDelete(view);
					} else {
						listener.onPositionSelected(px, py, bitmap.getWidth(), bitmap.getHeight());
					}
				}
				moveLock = false;
			}
			this.postInvalidate();
		}
		// Returns false without a snapshot, so touches reach the views beneath.
		return doAction;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, px, py, null);
		}
	}

	public final void setDeleteArea(int x, int y, int r, int b) {
		deleteRect.set(x, y, r, b);
	}

	public interface OnPositionChangeListener {
		public void onPositionSelected(int x, int y, int w, int h);

		public void onPositionChange(int x, int y, int w, int h);

		public void onDelete(View view);
	}

}
