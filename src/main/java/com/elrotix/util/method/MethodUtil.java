/*
 * Finds methods by name or as filtered lists and invokes them, with MethodParamSet handling the
 * arguments. Lookup by name returns the first method whose name matches, whatever its parameter
 * types. The list helpers leave out methods marked with MethodAnnotation ignore and make the rest
 * accessible.
 */
package com.elrotix.util.method;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MethodUtil {
	public static final void call(Object obj, String methodName, Object... obs) {
		// Searches public methods, inherited ones included. When nothing matches, nothing happens,
		// and a failure during invocation is printed rather than thrown.
		Method method = MethodUtil.getMethod(obj.getClass(), methodName);
		if (method != null) {
			try {
				method.invoke(obj, obs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static final void fill(Method method, MethodParamSet paramSet) {
		paramSet.init(method);
	}

	public static final MethodParamSet getParamSet(Method method) {
		return new MethodParamSet(method);
	}

	public static final Object doMethod(Object object, MethodParamSet paramSet) throws Exception {
		return paramSet.doMethod(object);
	}

	private final static List<Method> _getMethod(Class<?> cls, boolean isHasParent) {
		List<Method> result = new ArrayList<Method>();
		Method[] methods;
		// With isHasParent true, only the class's own declared methods are read, private ones
		// included. With false, public methods are read, inherited ones included.
		if (isHasParent)
			methods = cls.getDeclaredMethods();
		else
			methods = cls.getMethods();
		if (methods != null ) { 
			for (int i = 0, size = methods.length; i < size; i++) {
				Method method =methods[i]; 
				MethodAnnotation methodAnnotation = method.getAnnotation(MethodAnnotation.class);
				if (methodAnnotation != null) {
					if (methodAnnotation.ignore()) {
						continue;
					}
				}
				method.setAccessible(true);
				result.add(method);
			}
			return result;
		}
		return result;

	}

	public static final Method getMethod(Class<?> cls, String methodName) {
		// When a name is overloaded, the method returned depends on the order getMethods gives,
		// which is unspecified.
		Method[] methods = cls.getMethods();
		for (int i = 0, size = methods.length; i < size; i++) {
			Method method = methods[i];
			if (method.getName().equals(methodName)) {
				return method;
			}
		}
		return null;
	}

	public static final Method getMethod(Object object, String methodName) {
		// Searches the runtime class of the object, not a declared type.
		Method[] methods = object.getClass().getMethods();
		for (int i = 0, size = methods.length; i < size; i++) {
			Method method = methods[i];
			if (method.getName().equals(methodName)) {
				return method;
			}
		}
		return null;
	}

	public static final Method getDeclaredMethod(Class<?> cls, String methodName) {
		// Searches only methods declared directly on the class, of any access level.
		Method[] methods = cls.getDeclaredMethods();
		for (int i = 0, size = methods.length; i < size; i++) {
			Method method = methods[i];
			if (method.getName().equals(methodName)) {
				return method;
			}
		}
		return null;
	}

	
	
	/**
	 * 获取class中所有方法，不包含父类的,包含私有方法
	 * */
	public final static List<Method> getDeclaredMethod(Class<?> cls) {
		return _getMethod(cls, true);
	}

	/**
	 * 获取所有可访问的方法，包括父类
	 * */
	public final static List<Method> getPublicMethod(Class<?> cls) {
		return _getMethod(cls, false);
	}
}
