/*
 * Shows and updates Android progress, message, view, list and confirm dialogs from any thread.
 * Each request is packed into a Pack and posted to the single Handler that init creates. The
 * Handler's callback does all dialog work on its own thread, branching on the message code.
 * Progress dialogs are kept in MAP under a caller-supplied key so that later calls can update or
 * cancel them. lastDialog records the most recent dialog; a cancel with no resolvable target
 * closes it, and every new non-progress dialog closes it first. init must run before any other
 * method, since each one posts through handler.
 */
package com.elrotix.android.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;

import java.util.HashMap;
import java.util.List;

public class DialogUtil {
	/**
	 * Counter consumed by the constant initializers below in declaration order, giving message
	 * codes 1 through 8. It must stay declared above them because static fields initialize top to
	 * bottom.
	 */
	private static int ID = 1;

	/**
	 * Progress dialogs by caller key, filled only on the handler thread when a new dialog is
	 * created. Cancelling leaves the entry in place, so showing again with the same key reuses and
	 * re-shows that dialog with its original style.
	 */
	final static HashMap<Object, ProgressDialog> MAP = new HashMap<Object, ProgressDialog>();
	final static int SHOW_PROGRESS_DIALOG = ID++;
	final static int SET_PROGRESS = ID++;
	final static int SET_PROGRESS_MSG = ID++;
	final static int CANCEL_PROGRESS_DIALOG = ID++;
	final static int SHOW_MESSAGE_DIALOG = ID++;
	final static int SHOW_CHOOSE_DIALOG = ID++;
	final static int SHOW_CHOOSE_CONFIRM = ID++;
	final static int SHOW_VIEW_DIALOG = ID++;

	private static Handler handler;
	private static Context context;
	/**
	 * Most recently shown dialog of any kind, used as the fallback target of a cancel.
	 */
	static AlertDialog lastDialog;
	/**
	 * Request carrier for one message; the handler reads only the fields its branch needs. Unset
	 * numbers stay 0, which the progress-message branch treats as leaving progress alone.
	 */
	static final class Pack {
		public Object key;
		public ProgressDialog progressDialog;
		public long value;
		public long max;
		public String msg;
		public String title;
		public String[] list;
		public boolean indeterminate;
		public View view;
		public OnClickListener listener, cancelListener;
	}

	public final static void init(final Context context) {
		DialogUtil.context = context;
		// Handler(Callback) binds to the calling thread's Looper, so init needs a thread with a
		// Looper, and every dialog is then created and shown on that thread.
		handler = new Handler(new Callback() {
			public boolean handleMessage(Message msg) {
				Pack pack = (Pack) msg.obj;
				if (msg.what == SHOW_PROGRESS_DIALOG) {//创建（修改）进度条信息
					// A missing dialog is built here and registered under pack.key. The spinner or
					// horizontal style is chosen only at creation, so an existing dialog keeps its
					// first style.
					if (pack.progressDialog == null) {
						ProgressDialog progressDialog = new ProgressDialog(context);
						if (pack.indeterminate) {
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
						}else{
							progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						}
						MAP.put(pack.key, progressDialog);
						pack.progressDialog = progressDialog;
					}

					pack.progressDialog.setTitle(pack.title);
					pack.progressDialog.setMessage(pack.msg);
					// The cancel button is added only when a listener is supplied;
					// showProgressDialog never supplies one.
					if(pack.listener!=null){
						pack.progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(android.R.string.cancel), pack.listener);
					}

					// Showing an already visible dialog again is skipped, so repeated calls only
					// update its title and message.
					if (!pack.progressDialog.isShowing()) {
						pack.progressDialog.show();
					}
					lastDialog = pack.progressDialog;
				} else if (msg.what == CANCEL_PROGRESS_DIALOG) {//关闭进度条
					// Target resolution is the dialog carried in the pack, else the one under the
					// key, else lastDialog. So cancel() with an empty Pack closes lastDialog, and
					// cancel(key) for an unknown key also closes lastDialog.
					ProgressDialog progressDialog = null;
					if (pack.progressDialog != null) {
						progressDialog = pack.progressDialog;
					} else if (pack.key != null) {
						progressDialog = MAP.get(pack.key);
					}
					if (progressDialog != null) {
						progressDialog.cancel();
					} else if (lastDialog != null) {
						lastDialog.cancel();
					}
				} else if (msg.what == SHOW_MESSAGE_DIALOG) {//显示消息框
					// Reuses the cancel branch on the same Pack before building the new dialog.
					// These packs carry no key or dialog, so this closes lastDialog, leaving one
					// such dialog up at a time.
					msg.what = CANCEL_PROGRESS_DIALOG;
					handleMessage(msg);

					lastDialog = new AlertDialog.Builder(context).setTitle(pack.title).setMessage(pack.msg)
							.setPositiveButton(android.R.string.ok, pack.listener).show();
				}else if (msg.what == SHOW_VIEW_DIALOG) {//显示视图对话框
					msg.what = CANCEL_PROGRESS_DIALOG;
					handleMessage(msg);

					AlertDialog.Builder builder = new AlertDialog.Builder(context)
							.setTitle(pack.title).setView(pack.view);
					// With a listener the view dialog gets only an OK button; without one it gets
					// only a Cancel button that closes it.
					if(pack.listener!=null){
						builder.setPositiveButton(android.R.string.ok, pack.listener);
					}
					else{
						builder.setNegativeButton(android.R.string.cancel, null);
					}
					lastDialog = builder.show();
				} else if (msg.what == SHOW_CHOOSE_DIALOG) {//显示选择框
					msg.what = CANCEL_PROGRESS_DIALOG;
					handleMessage(msg);

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					if (pack.title != null) {
						builder.setTitle(pack.title);
					}
					// The listener receives the chosen item's index as which.
					builder.setItems(pack.list, pack.listener);
					builder.setNegativeButton(android.R.string.cancel, new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					lastDialog = builder.show();
				} else if (msg.what == SHOW_CHOOSE_CONFIRM) {//显示确认框
					msg.what = CANCEL_PROGRESS_DIALOG;
					handleMessage(msg);

					lastDialog = new AlertDialog.Builder(context).setTitle(pack.title).setMessage(
							pack.msg).setPositiveButton(android.R.string.ok, pack.listener)
							.setNegativeButton(android.R.string.cancel, pack.cancelListener).show();
				} else if (msg.what == SET_PROGRESS) {//设置进度值（修改）
					ProgressDialog progressDialog = null;
					if (pack.progressDialog != null) {
						progressDialog = pack.progressDialog;
					} else if (pack.key != null) {
						progressDialog = MAP.get(pack.key);
					}
					if (progressDialog != null) {
						// Long values are cast to int, keeping only the low 32 bits; progress is
						// set before max.
						progressDialog.setProgress((int) pack.value);
						progressDialog.setMax((int) pack.max);
					}
				} else if (msg.what == SET_PROGRESS_MSG) {//设置进度消息
					ProgressDialog progressDialog = null;
					if (pack.progressDialog != null) {
						progressDialog = pack.progressDialog;
					} else if (pack.key != null) {
						progressDialog = MAP.get(pack.key);
					}
					if (progressDialog != null) {
						progressDialog.setMessage(pack.msg);
						// Pack defaults leave both at 0, so setProgressDialog(key, msg) changes
						// only the message. A value of 0 with a max of 100 would still be applied.
						if (pack.value != 0 || pack.max != 0) {
							progressDialog.setProgress((int) pack.value);
							progressDialog.setMax((int) pack.max);
						}
					}
				}
				return true;
			};
		});
	}

	/**
	 * Posts a cancel with no key, which closes lastDialog.
	 */
	public final static void cancel() {
		// 关闭进度条
		Pack pack = new Pack();
		handler.obtainMessage(CANCEL_PROGRESS_DIALOG, pack).sendToTarget();
	}

	public final static void cancel(Object key) {
		// 关闭进度条
		Pack pack = new Pack();
		pack.key = key;
		handler.obtainMessage(CANCEL_PROGRESS_DIALOG, pack).sendToTarget();
	}
	
	/**
	 * 显示消息对话框
	 * 
	 * @param obj
	 * @param title
	 * @param message
	 */
	public static void showDialog(Object obj, String title, String message) {
		// obj.toString() becomes the key of the overload that first cancels the progress dialog
		// registered under that string.
		showDialog(obj.toString(), title, message);
	}
	/**
	 * 显示消息对话框
	 * 
	 * @param obj
	 * @param title
	 * @param message
	 */
	public static void showDialog(Object obj, String title, int message) {
		// The message resource id is resolved through the context stored by init.
		showDialog(obj.toString(), title, context.getString(message));
	}

	/**
	 * 显示进度对话框
	 * @param key
	 * @param title
	 * @param msg
	 */
	public final static void showProgressDialog(Object key, String title, String msg) {
		Pack pack = new Pack();
		// Looked up on the caller's thread; when it is null, the handler creates a horizontal
		// dialog and stores it under key.
		pack.progressDialog=MAP.get(key);
		pack.key = key;
		pack.title = title;
		pack.msg = msg;
		handler.obtainMessage(SHOW_PROGRESS_DIALOG, pack).sendToTarget();
	}
	/**
	 * 显示不定值进度对话框
	 * 
	 * @param key
	 * @param title
	 * @param msg
	 */
	public final static void showIndeterminateProgressDialog(Object key, String title, String msg) {
		showIndeterminateProgressDialog(key, title, msg, null);
	}
	/**
	 * 显示不定值进度对话框
	 * 
	 * @param key
	 * @param title
	 * @param msg
	 * @param listener
	 */
	public final static void showIndeterminateProgressDialog(Object key, String title, String msg,
			OnClickListener listener) {
		Pack pack = new Pack();
		// indeterminate is honored only when no dialog exists yet under this key.
		pack.progressDialog=MAP.get(key);
		pack.indeterminate = true;
		pack.key = key;
		pack.title = title;
		pack.msg = msg;
		pack.listener = listener;
		handler.obtainMessage(SHOW_PROGRESS_DIALOG, pack).sendToTarget();
	}

	/**
	 * 设置进度对话框的进度值
	 * 
	 * @param key
	 * @param value
	 * @param max
	 */
	public final static void setProgressDialog(Object key, long value, long max) {
		Pack pack = new Pack();
		// A key with no dialog makes the handler do nothing.
		pack.progressDialog=MAP.get(key);
		pack.key = key;
		pack.value = value;
		pack.max = max;
		handler.obtainMessage(SET_PROGRESS, pack).sendToTarget();
	}

	/**
	 * 设置进度对话框的进度消息
	 * 
	 * @param key
	 * @param msg
	 */
	public final static void setProgressDialog(Object key, String msg) {
		Pack pack = new Pack();
		pack.progressDialog=MAP.get(key);
		pack.key = key;
		pack.msg = msg;
		handler.obtainMessage(SET_PROGRESS_MSG, pack).sendToTarget();
	}

	/**
	 * 显示消息对话框
	 * 
	 * @param title
	 * @param meseeage
	 */
	public static void showDialog(String title, String meseeage) {
		Pack pack = new Pack();
		pack.title = title;
		pack.msg = meseeage;
		handler.obtainMessage(SHOW_MESSAGE_DIALOG, pack).sendToTarget();
	}
	/**
	 * 显示视图对话框
	 * 
	 * @param title
	 * @param view
	 */
	public static void showDialog(String title, View view) {
		showDialog(title, view, null);
	}
	/**
	 * 显示视图对话框
	 * 
	 * @param title
	 * @param view
	 * @param onClickListener
	 */
	public static void showDialog(String title, View view, DialogInterface.OnClickListener onClickListener) {
		Pack pack = new Pack();
		pack.title = title;
		pack.view = view;
		pack.listener=onClickListener;
		handler.obtainMessage(SHOW_VIEW_DIALOG, pack).sendToTarget();
	}

	/**
	 * 显示消息对话框
	 * 
	 * @param key
	 * @param title
	 * @param meseeage
	 */
	public static void showDialog(String key, String title, String meseeage) {
		// Posts two messages in order: the keyed cancel, then the message dialog, whose own cancel
		// step also closes lastDialog.
		cancel(key);

		Pack pack = new Pack();
		pack.title = title;
		pack.msg = meseeage;
		handler.obtainMessage(SHOW_MESSAGE_DIALOG, pack).sendToTarget();
	}

	/**
	 * 显示消息对话框
	 * 
	 * @param title
	 * @param msg
	 * @param onOK
	 */
	public final static void showDialog(String title, String msg, OnClickListener onOK) {
		Pack pack = new Pack();
		pack.title = title;
		pack.msg = msg;
		pack.listener = onOK;
		handler.obtainMessage(SHOW_MESSAGE_DIALOG, pack).sendToTarget();
	}
	/**
	 * 显示选择对话框
	 * 
	 * @param array
	 * @param yes
	 */
	public final static void showChoose(String[] array, OnClickListener yes) {
		showChoose(null, array, yes);
	}

	/**
	 * 显示选择对话框
	 * 
	 * @param title
	 * @param array
	 * @param yes
	 */
	public final static void showChoose(String title, String[] array, OnClickListener yes) {
		Pack pack = new Pack();
		pack.title = title;
		pack.list = array;
		pack.listener = yes;
		handler.obtainMessage(SHOW_CHOOSE_DIALOG, pack).sendToTarget();
	}
	/**
	 * 显示选择对话框
	 * 
	 * @param list
	 * @param onOK
	 */
	public final static void showChoose(List<String> list, OnClickListener onOK) {
		showChoose(null, list, onOK);
	}

	/**
	 * 显示选择对话框
	 * 
	 * @param title
	 * @param list
	 * @param onOK
	 */
	public final static void showChoose(String title, List<String> list, OnClickListener onOK) {
		// Copies into an array for setItems; a null list throws NullPointerException here, on the
		// caller's thread.
		String[] array = new String[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		showChoose(title, array, onOK);
	}

	/**
	 * 显示确认对话框
	 * 
	 * @param title
	 * @param msg
	 * @param onOK
	 */
	public final static void showChoose(String title, String msg, OnClickListener onOK) {
		Pack pack = new Pack();
		pack.title = title;
		pack.msg = msg;
		pack.listener = onOK;
		// Confirm dialog with no cancel listener, so Cancel only closes it.
		handler.obtainMessage(SHOW_CHOOSE_CONFIRM, pack).sendToTarget();
	}

	/**
	 * 显示确认对话框
	 * 
	 * @param title
	 * @param msg
	 * @param onOK
	 * @param onCancel
	 */
	public final static void showConfirm(String title, String msg, OnClickListener onOK,
			OnClickListener onCancel) {
		Pack pack = new Pack();
		pack.title = title;
		pack.msg = msg;
		pack.listener = onOK;
		pack.cancelListener = onCancel;
		// onCancel runs when Cancel is pressed; either button also closes the dialog.
		handler.obtainMessage(SHOW_CHOOSE_CONFIRM, pack).sendToTarget();
	}

}
