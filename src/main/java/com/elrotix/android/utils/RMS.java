package com.elrotix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elrotix.util.file.FileUtil;

import java.io.File;

/**
 * Record storage in the app's own storage: whole objects as TagX XML files named after their
 * class, key/values in the default SharedPreferences. init must run before the object methods.
 */
public class RMS {

	private static Context context;

	public final static void init(Context context) {
		// Keeps the application context, so the static field never holds an Activity.
		RMS.context = context.getApplicationContext();
	}

	private static File getFile(Class<?> clazz) {
		// context is null until init has run, so every object method throws NullPointerException
		// before then.
		return new File(context.getFilesDir(), FileUtil.getXmlFileName(clazz));
	}

	/** 保存对象 (包括静态属性) */
	public final static void save(Object object) {
		FileUtil.save(getFile(object.getClass()), object);
	}

	/** 读取保存的对象, 没有保存时返回 null */
	public final static <T> T get(Class<T> clazz) {
		return FileUtil.load(getFile(clazz), clazz);
	}

	/** 读取保存的数据到类的静态属性, 没有保存时不做改变 */
	public final static void load(Class<?> clazz) {
		File file = getFile(clazz);
		if (file.exists()) {
			try {
				// The instance exists only to drive the load. The class needs an accessible
				// no-argument constructor. Otherwise the exception is only printed and nothing
				// changes.
				FileUtil.load(file, clazz.newInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final static void save(Context context, String key, String value) {
		// The key/value methods take their own context and work without init. commit writes
		// synchronously, and its result is ignored.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public final static void save(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public final static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public final static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
