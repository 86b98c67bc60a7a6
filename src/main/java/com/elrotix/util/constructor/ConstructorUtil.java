/*
 * Creates an instance by choosing, among a class's public constructors, the one whose parameter
 * count is nearest the argument count and whose leading parameter types accept the arguments
 * according to check. Reflection failures are printed and null is returned.
 */
package com.elrotix.util.constructor;

import com.elrotix.util.clazz.ClazzUtil;

import java.lang.reflect.Constructor;

public class ConstructorUtil {
	public final static <T> T newInstance(Class<T> clazz, Object... parameters) {
		Constructor<?>[] constructors = clazz.getConstructors();
		Constructor<?> currentConstructor = null;
		// Any count difference beats the starting distance; the smallest one wins.
		int num = Integer.MAX_VALUE;
		for (Constructor<?> constructor : constructors) {
			Class<?>[] parameterClasses = constructor.getParameterTypes();
			int minNum = Math.min(parameters.length, parameterClasses.length);
			int newNum = Math.abs(parameters.length - parameterClasses.length);
			// The strict comparison keeps the first constructor found on a tie; with two
			// arguments, a one-parameter and a three-parameter constructor are both at distance 1.
			if (newNum < num) {
				boolean isGood = true;
				for (int i = 0; i < minNum; i++) {
					if (!check(parameters[i], parameterClasses[i])) {
						isGood = false;
						break;
					}
				}
				if (isGood) {
					num = newNum;
					currentConstructor = constructor;
				}
			}
		}
		if (currentConstructor != null) {
			try {
				return (T) currentConstructor.newInstance(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private final static boolean check(Object object, Class<?> paramClass) {
		// A null argument is accepted for any parameter; otherwise the classes must be equal or a
		// primitive-wrapper pair, so an ArrayList argument does not match a List parameter.
		return object == null || object.getClass().equals(paramClass)
				|| ClazzUtil.isSame(object.getClass(), paramClass);
	}
}
