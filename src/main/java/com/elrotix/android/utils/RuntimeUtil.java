/*
 * A static Hashtable sharing objects across the process; put(Object) keys a value by its exact
 * class for get(Class).
 */
package com.elrotix.android.utils;

import java.util.Hashtable;

/**
 * 公用数据放置的地方
 *
 */
public class RuntimeUtil {
	/**
	 * Hashtable rejects null keys and values with a NullPointerException.
	 */
	private static final Hashtable<Object, Object> HASHTABLE = new Hashtable<Object, Object>();
	
	public String getString(Object key){
		return (String) HASHTABLE.get(key);
	} 
	public static final Object get(Object key) {
		return HASHTABLE.get(key);
	}

	public static final void put(Object key, Object runtime) {
		HASHTABLE.put(key, runtime);
	}

	public static final void remove(Object key) {
		HASHTABLE.remove(key);
	}

	public static final void put(Object runtime) {
		put(runtime.getClass(), runtime);
	}

	@SuppressWarnings("unchecked")
	public static final <T> T get(Class<T> clazz) {
		return (T) HASHTABLE.get(clazz);
	}
}
