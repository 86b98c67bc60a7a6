/*
 * Writes debug and warning messages to android.util.Log, tagged with a class's simple name or with
 * "Class.method". An instance binds one class and can be muted with setLog(false), and its Object
 * overloads format values through TagX.toFormateString. The static methods are not gated by isLog
 * and drop null messages.
 */
package com.elrotix.android.utils;

import android.util.Log;

import com.elrotix.util.tagx.TagX;

public class KLog {

	public static final boolean SHOW_LOG=true;
	private Class<?> clazz;		// 类
	private boolean isLog = true;
	
	public KLog(Class<?> clazz){
		this.clazz = clazz;
	}
	
	public KLog setLog(boolean isLog){
		this.isLog = isLog;
		return this;
	}
	
	public final void d(String msg){
		if(isLog)d(clazz,msg);
	} 
	
	public final void d(String method,String msg){
		if(isLog)d(clazz,method, msg);
	}
	
	public final void w(String msg){
		if(isLog)w(clazz,msg);
	} 
	
	public final void w(String method,String msg){
		if(isLog)w(clazz,method, msg);
	}
	
	/**
	 * Joins the strings with commas: w("load","a","b") logs "a,b" under the tag "Class.load". A
	 * two-argument call such as w("m","x") resolves to w(String,String) instead, because Java
	 * prefers non-varargs overloads.
	 */
	public final void w(String method,String ... msg){
		if(isLog){
			StringBuffer stringBuffer = new StringBuffer();
			for(String string : msg){
				stringBuffer.append(string).append(",");
			}
			if(stringBuffer.length() > 0)stringBuffer.deleteCharAt(stringBuffer.length() -1);
			w(clazz,method,stringBuffer.toString());
		}
	}
	
	public final void d(Object object){
		if(isLog)d(clazz,new TagX(object).toFormateString());
	} 
	
	public final void d(String method,Object object){
		if(isLog)d(clazz,method, new TagX(object).toFormateString());
	}
	
	public final void w(Object object){
		if(isLog)w(clazz, new TagX(object).toFormateString());
	} 
	
	public final void w(String method,Object object){
		if(isLog)w(clazz, method, new TagX(object).toFormateString());
	}
	
	/**
	 * The tag is the simple class name, which is empty for an anonymous class.
	 */
	public static final void d(Class<?> clazz,String msg){
		if(msg != null){
			String className = clazz.getSimpleName();
			Log.d(className, msg);
		}
	} 
	
	public static final void d(Class<?> clazz,String method,String msg){
		if(msg != null){
			String className = clazz.getSimpleName();
			Log.d(className +"."+ method, msg);
		}
	}
	
	public static final void w(Class<?> clazz,String msg){
		if(msg != null){
			String className = clazz.getSimpleName();
			Log.w(className, msg);
		}
	} 
	
	public static final void w(Class<?> clazz,String method,String msg){
		if(msg != null){
			String className = clazz.getSimpleName();
			Log.w(className +"."+ method, msg);
		}
	}
	
	/**
	 * Joins like the instance overload but is not gated by isLog; an empty msg array logs an empty
	 * string.
	 */
	public static final void w(Class<?> clazz,String method,String ... msg){
		StringBuffer stringBuffer = new StringBuffer();
		for(String string : msg){
			stringBuffer.append(string).append(",");
		}
		if(stringBuffer.length() > 0)stringBuffer.deleteCharAt(stringBuffer.length() -1);
		w(clazz,method,stringBuffer.toString());
	}
	
}
