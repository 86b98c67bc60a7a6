/*
 * Steps MoveToTask animations on one shared background thread. getTask keeps one task per view in
 * a static map. doAction's worker advances each task on every pass and removes finished ones,
 * until the map is empty.
 */
package com.elrotix.android.utils;

import android.graphics.PointF;
import android.view.View;

import java.util.Enumeration;
import java.util.Hashtable;

public class MoveTaskQueue {
	private static final Hashtable<View, MoveToTask> map = new Hashtable<View, MoveToTask>();

	/**
	 * For a view already in the map, the stored task comes back and this listener is ignored.
	 */
	public static final MoveToTask getTask(View view, KEventListener<PointF> listener) {
		MoveToTask task = map.get(view);
		if (task == null) {
			task = new MoveToTask(listener);
			task.setObject(view);
			map.put(view, task);
		}
		return task;
	}

	private static Thread thread;

	public static interface UpdateListener{
		void onUpdate();
	}
	
	/**
	 * While a worker is still alive this returns at once; onUpdate runs on the worker thread.
	 */
	public static final void doAction(final UpdateListener updateListener) {
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (map.size() > 0) {
						Enumeration<MoveToTask> enumeration = map.elements();
						while (enumeration.hasMoreElements()) {
							MoveToTask moveToTask = enumeration.nextElement();
							if (moveToTask.doOnce())
								map.remove(moveToTask.getObject());
						}
						updateListener.onUpdate();
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					updateListener.onUpdate();
				}
			});
			thread.start();
		}
	}
}
