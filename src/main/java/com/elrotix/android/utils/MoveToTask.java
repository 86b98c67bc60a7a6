/*
 * Eases a point toward a target by moving 20% of the remaining gap on each step and snapping once
 * the gap is within 1 unit. After every step it passes the same source PointF, changed in place,
 * to the listener. doOnce performs one step for an outside loop, while doAction runs its own loop
 * on a thread.
 */
package com.elrotix.android.utils;

import android.graphics.PointF;

public class MoveToTask {
	private PointF source;
	private PointF target;

	public MoveToTask(KEventListener<PointF> listener) {
		this.listener = listener;
	}

	public final void setSource(PointF source) {
		this.source = source;
	}

	public final void setTarget(PointF target) {
		this.target = target;
	}

	private float step = 0.2f;
	private KEventListener<PointF> listener;

	// 真，是已经完成了移动
	public final boolean doOnce() {
		if (source == null || target == null) {
			return true;
		}
		if (source.x == target.x && source.y == target.y) {
			return true;
		}
		float diff = target.x - source.x;
		float s_diff = diff * step;

		if (diff != 0) {
			if (Math.abs(diff) <= 1)
				source.x = target.x;
			else
				source.x += s_diff;
		}
		diff = target.y - source.y;
		s_diff = diff * step;
		if (diff != 0) {
			if (Math.abs(diff) <= 1)
				source.y = target.y;
			else
				source.y += s_diff;
		}
		listener.onEvent(source);

		return false;
	}

	private Thread thread;

	public final void doAction() {
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(new Runnable() {
				public void run() {
					try {
						while (source.x != target.x || source.y != target.y) {
							float diff = target.x - source.x;
							float s_diff = diff * step;

							if (diff != 0) {
								if (Math.abs(diff) <= 1)
									source.x = target.x;
								else
									source.x += s_diff;
							}
							diff = target.y - source.y;
							s_diff = diff * step;
							if (diff != 0) {
								if (Math.abs(diff) <= 1)
									source.y = target.y;
								else
									source.y += s_diff;
							}
							listener.onEvent(source);

							Thread.sleep(10);
						}
					} catch (Exception e) {
					}
					// Reached after arrival or after any exception in the loop, such as a null
					// point; the null marks the end of the move.
					listener.onEvent(null);
				}
			});
			thread.start();
		}
	}

	private Object object;

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
