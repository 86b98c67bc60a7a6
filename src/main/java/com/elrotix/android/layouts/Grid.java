/*
 * Shows adapter items in a grid that supports click and long-press dragging. It stacks three
 * layers in a FrameLayout: the SmartGridLayout holding the items, a bottom bar used as the delete
 * area, and a PositionSelectedLayout overlay that draws the dragged snapshot. Each item's touch
 * listener starts a 700 ms timer thread on press, and a release before it fires counts as a click.
 * When the timer fires, a message to the handler takes the view out of the grid, books its cell,
 * hands the view to the overlay and shows the bar. The overlay's callbacks then move the booked
 * cell as the drag goes on, put the view back on drop, or handle a drop on the bar.
 */
package com.elrotix.android.layouts;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;

public class Grid extends FrameLayout {

	private SmartGridLayout smartGridLayout;
	private PositionSelectedLayout positionSelectedLayout;
	/**
	 * Bottom bar that acts as the delete area; its bounds go to the overlay after every layout.
	 */
	private View remove;
	private BaseAdapter adapter;
	private android.view.View.OnClickListener listener;
	/**
	 * Used as a set of locked views. A locked view dropped on the delete area goes back into the
	 * grid and is not reported as removed.
	 */
	private HashMap<View, View> map = new HashMap<View, View>();

	public Grid(Context context) {
		super(context);
		initHander();
		// 初始化
		smartGridLayout = new SmartGridLayout(context);
		positionSelectedLayout = new PositionSelectedLayout(context);
		TextView del = new TextView(context);
		del.setBackgroundColor(0xffff6600);
		del.setPadding(5, 5, 5, 5);
		del.setGravity(Gravity.CENTER);
		del.setText("\u027e\ufffd\ufffd\ufffd\ufffd");
		// Full width, pinned to the bottom edge of the frame.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		del.setVisibility(View.INVISIBLE);
		remove = del;
		// Adding order sets drawing order: grid at the back, bar above it, and overlay last so the
		// dragged snapshot draws over both.
		addView(smartGridLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(remove, lp);
		addView(positionSelectedLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public Grid(Context context, int columns) {
		super(context);
		initHander();
		// 初始化
		smartGridLayout = new SmartGridLayout(context, columns);
		positionSelectedLayout = new PositionSelectedLayout(context);
		TextView del = new TextView(context);
		del.setBackgroundColor(0xffff6600);
		del.setPadding(5, 5, 5, 5);
		del.setGravity(Gravity.CENTER);
		del.setText("\u027e\ufffd\ufffd\ufffd\ufffd");
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		del.setVisibility(View.INVISIBLE);
		remove = del;
		addView(smartGridLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(remove, lp);
		addView(positionSelectedLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public Grid(Context context, BaseAdapter adapter, android.view.View.OnClickListener listener) {
		this(context);
		this.adapter = adapter;
		this.listener = listener;
		notifyDataSetChanged();
	}

	public Grid(Context context, int columns, BaseAdapter adapter, android.view.View.OnClickListener listener) {
		this(context, columns);
		this.adapter = adapter;
		this.listener = listener;
		notifyDataSetChanged();
	}

	public void setLocationChangeListener(LocationChangeListener locationChangeListener) {
		this.locationChangeListener = locationChangeListener;
	}

	public final void notifyDataSetChanged() {
		smartGridLayout.removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// A null convert view means every rebuild asks the adapter for fresh views. A view
				// still attached to another parent is detached first, because a view can have only
				// one parent.
				View v = adapter.getView(i, null, this);
				if (v.getParent() != null)
					((ViewGroup) v.getParent()).removeView(v);
				addGird(v, listener);
			}
			// Places all items in cells at once. Before the first layout the width is 0 and this
			// does nothing, so the grid's own first layout does the placing.
			smartGridLayout.resetI();
		}
	}

	private final void initHander() {
		// Uses the looper of the constructing thread, so the timer thread's message is handled on
		// the UI thread, where views may be changed.
		handler = new Handler(new Handler.Callback() {

			// Cell where the drag began. It is then updated to follow the booked cell as the drag
			// crosses cells.
			Point point;

			@Override
			public boolean handleMessage(Message msg) {
				final View view = (View) msg.obj;
				// The cell is read from the view's params before removal. Booking it makes reset
				// keep a gap there: with the view at index 3 removed, the children after it stay
				// at cells 4 and on.
				point = smartGridLayout.getPoint(view);
				smartGridLayout.removeView(view);
				smartGridLayout.setBooked(point);
				positionSelectedLayout.setView(view, new PositionSelectedLayout.OnPositionChangeListener() {
					Point mPoint = null;

					@Override
					public void onPositionSelected(int x, int y, int w, int h) {
						// Uses the snapshot's centre. With 100x120 cells, x=150, y=30, w=100,
						// h=120, the centre (200,90) maps to cell (2,0).
						mPoint = smartGridLayout.getPoint(x + w / 2, y + h / 2);
						if (mPoint != null) {
							// The drop position is written into the params so that the slide run
							// by setBooked(null) starts where the snapshot was released.
							AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
							alp.x = x;
							alp.y = y;
							smartGridLayout.addView(view, smartGridLayout.getBooked());
							smartGridLayout.setBooked(null);
							positionSelectedLayout.clean();
							if (locationChangeListener != null) {
								locationChangeListener.onLocationChange(view, mPoint.x, mPoint.y);
							}
						}
						// Runs on every release that is not on the delete area.
						hideDelete();
					}

					@Override
					public void onPositionChange(int x, int y, int w, int h) {
						mPoint = smartGridLayout.getPoint(x + w / 2, y + h / 2);
						// Re-books only when the centre enters a different cell. The others then
						// animate so the gap follows the finger, and updating point stops repeat
						// moves inside one cell from starting another reset.
						if (mPoint != null && (mPoint.x != point.x || mPoint.y != point.y)) {
							smartGridLayout.setBooked(mPoint);
							point.set(mPoint.x, mPoint.y);
						}
					}

					@Override
					public void onDelete(View view) {
						// A non-locked view is only reported here and is not put back into the
						// grid.
						if (map.containsKey(view))
							smartGridLayout.addView(view, smartGridLayout.getBooked());
						else if (locationChangeListener != null)
							locationChangeListener.onRemove(view);
						smartGridLayout.setBooked(null);
						positionSelectedLayout.clean();
						hideDelete();
					}
				});
				showDelete();
				return true;
			}
		});
	}

	/**
	 * Set by the timer thread after 700 ms; it tells ACTION_UP whether the press was a click or
	 * the end of a drag. Both flags are shared by all items.
	 */
	private boolean doLong;
	/**
	 * Makes sure the overlay's start runs only on the first move of each press.
	 */
	private boolean doFirst;

	/**
	 * Attaches the click and drag handling, then appends the view to the grid.
	 */
	public void addGird(final View view, final android.view.View.OnClickListener listener) {
		view.setOnTouchListener(new OnTouchListener() {

			private Thread thread;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Events are consumed, except the release of a short tap, which returns false
				// after the click.
				boolean doAction = true;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					checkTime(view);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!doLong) {
						doAction = false;
						stop();
						listener.onClick(v);
					} else {
						// Shifts item-local coordinates by the item's offset in the grid, so the
						// overlay, which also fills the frame, gets positions in its own space.
						event.setLocation(event.getX() + v.getLeft(), event.getY() + v.getTop());
						positionSelectedLayout.onTouchEvent(event);
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Grab offset inside the item, taken before setLocation rewrites the event. A
					// touch at (30,40) in an item at (200,120) becomes (230,160), and start puts
					// the snapshot at (200,120).
					int ox = (int) event.getX();
					int oy = (int) event.getY();
					event.setLocation(event.getX() + v.getLeft(), event.getY() + v.getTop());
					if (!doFirst) {
						doFirst = true;
						positionSelectedLayout.start(event, ox, oy);
					}
					positionSelectedLayout.onTouchEvent(event);
				}
				return doAction;
			}

			// long press is detected after 700 ms without release
			private final void checkTime(final View view) {
				doLong = false;
				doFirst = false;
				// A new timer starts only when none is running for this item.
				if (thread == null || !thread.isAlive()) {
					thread = new Thread(new Runnable() {
						@Override
						public void run() {
							long s = System.currentTimeMillis();
							try {
								// Sleeps in 100 ms steps. An interrupt from stop throws during
								// sleep and is caught, so doLong stays false and no message is
								// sent.
								while (System.currentTimeMillis() - s < 700) {
									Thread.sleep(100);
								}
								doLong = true;
								handler.obtainMessage(0, view).sendToTarget();
							} catch (Exception e) {
							}
						}
					});
					thread.start();
				}
			}

			private final void stop() {
				if (thread != null && thread.isAlive())
					thread.interrupt();
			}
		});
		smartGridLayout.addView(view);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The bar's bounds are only known after layout. They are in this frame's coordinates,
		// which the overlay shares.
		positionSelectedLayout.setDeleteArea(remove.getLeft(), remove.getTop(), remove.getRight(), remove.getBottom());
	}

	public final void reset() {
		smartGridLayout.reset();
	}

	public final void resetI() {
		smartGridLayout.resetI();
	}

	private final void showDelete() {
		// Slides the bar up from one own height below into place over 300 ms.
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		ta.setDuration(300);
		remove.startAnimation(ta);
		remove.setVisibility(View.VISIBLE);
	}

	private final void hideDelete() {
		// Slides the bar down by its own height. Visibility changes at once, while the animation
		// still draws the exit.
		TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		ta.setDuration(300);
		remove.startAnimation(ta);
		remove.setVisibility(View.INVISIBLE);
	}

	/**
	 * Marks a view to be restored, not removed, when it is dropped on the delete area.
	 */
	public final void setLocked(View view) {
		map.put(view, view);
	}

	private Handler handler;
	private LocationChangeListener locationChangeListener;

	public interface LocationChangeListener {

		/**
		 * Called when a non-locked view is dropped on the delete area.
		 */
		public void onRemove(View view);

		/**
		 * Called after a drop, with the column x and row y of the cell the snapshot's centre fell
		 * in.
		 */
		public void onLocationChange(View view, int x, int y);

	}
}
