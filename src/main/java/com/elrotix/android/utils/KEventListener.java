/*
 * Callback interface that receives one event value of type T.
 */
package com.elrotix.android.utils;

public interface KEventListener<T> {

	public void onEvent(T t);
	
}
