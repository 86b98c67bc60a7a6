/*
 * Relates primitive classes to their wrappers, resolves classes, fields and reflective generic
 * types to concrete classes, and reads a class's display name and description from
 * FieldAnnotation. The Object overloads dispatch by instanceof to the Class, Field or Type
 * versions and otherwise use the argument's runtime class. getClass(Type) unwraps a parameterized
 * type to its first type argument, which getListTemplate and getTemplate rely on to return an
 * element class.
 */
package com.elrotix.util.clazz;

import com.elrotix.util.fields.FieldAnnotation;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.HashMap;
import java.util.List;

public class ClazzUtil {
	/**
	 * Two-way table between int, long, float, double and boolean and their wrapper classes, with
	 * String mapped to itself; short, byte and char have no entry.
	 */
	private final static HashMap<Class<?>, Class<?>> map = new HashMap<Class<?>, Class<?>>();

	static {
		map.put(Integer.class, int.class);
		map.put(int.class, Integer.class);

		map.put(Long.class, long.class);
		map.put(long.class, Long.class);

		map.put(Float.class, float.class);
		map.put(float.class, Float.class);

		map.put(Double.class, double.class);
		map.put(double.class, Double.class);

		map.put(Boolean.class, boolean.class);
		map.put(boolean.class, Boolean.class);

		map.put(String.class, String.class);
	}

	/**
	 * True when the classes are equal or the map pairs the first with the second:
	 * isSame(Integer.class, int.class) is true, but isSame(Short.class, short.class) is false
	 * because short has no entry; clazz1 must not be null.
	 */
	public static final boolean isSame(Class<?> clazz1, Class<?> clazz2) {
		boolean tag = true;
		if (!clazz1.equals(clazz2)) {
			Class<?> clazz = map.get(clazz1);
			tag = clazz != null && clazz.equals(clazz2);
		}
		return tag;
	}

	/** 获取Class */
	public static final Class<?> getClass(Object parameter) {
		if (parameter instanceof Class)
			return (Class<?>) parameter;
		// A Field is not a Type, so without its own branch it would fall through to the runtime
		// class Field.class.
		if (parameter instanceof Field)
			return getClass((Field) parameter);
		if (parameter instanceof Type)
			return getClass((Type) parameter);
		return parameter.getClass();
	}

	public static final Class<?> getClass(Field field) {
		return getClass(field.getType());
	}

	public static final boolean isList(Object parameter) {
		// The Class branch must come before the Type branch, because isList(Type) returns false
		// for a plain Class such as ArrayList.class.
		if (parameter instanceof Class)
			return List.class.isAssignableFrom((Class<?>) parameter);
		if (parameter instanceof Field)
			return isList((Field) parameter);
		if (parameter instanceof Type)
			return isList((Type) parameter);
		// For plain objects: true when the object's class implements List.
		return List.class.isAssignableFrom(parameter.getClass());
	}

	public static final boolean isList(Class<?> clazz) {
		return List.class.isAssignableFrom(clazz);
	}

	public static final boolean isList(Field field) {
		return isList(field.getType());
	}

	/**
	 * For a parameterized type the result comes from its raw class, so List<String> is true; a
	 * generic array type is always true.
	 */
	public static final boolean isList(Type type) {
		// A plain Class, wildcard or type variable falls through to false; a reflective
		// ParameterizedType reports a Class as its raw type, so the cast below holds.
		boolean isList = false;
		if (type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			isList = isList((Class<?>) parameterizedType.getRawType());
		} else if (type instanceof GenericArrayType) {
			isList = true;
		}
		return isList;
	}

	/** 判断类型 */
	public static final boolean isArray(Object parameter) {
		// The Class branch comes first because isArray(Type) returns false for any plain Class,
		// even String[].class.
		if (parameter instanceof Class)
			return ((Class<?>) parameter).isArray();
		if (parameter instanceof Field)
			return isArray((Field) parameter);
		if (parameter instanceof Type)
			return isArray((Type) parameter);
		return parameter.getClass().isArray();
	}

	public static final boolean isArray(Class<?> clazz) {
		return clazz.isArray();
	}

	public static final boolean isArray(Field field) {
		return isArray(field.getType());
	}

	/**
	 * Only the first type argument of a parameterized type is inspected, and one level deeper a
	 * GenericArrayType counts as an array.
	 */
	public static final boolean isArray(Type type) {
		boolean isList = false;
		if (type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			Type[] actualType = parameterizedType.getActualTypeArguments();
			// actualType[0] is statically a Type, so the recursion stays in isArray(Type), and an
			// argument reported as a plain Class gives false.
			isList = isArray(actualType[0]);
		} else if (type instanceof GenericArrayType) {
			isList = true;
		}
		return isList;
	}

	/** 获取模版类型 */
	public static final Class<?> getListTemplate(Field field) {
		// Only a field declared exactly as List qualifies: List<String> resolves to String.class,
		// while an ArrayList<String> field gives null.
		Class<?> clazz = getClass(field);
		if (clazz.equals(List.class)) {
			return getClass(field.getGenericType());
		} else {
			return null;
		}
	}

	/** 泛型类型 */
	public static final Class<?> getTemplate(Object parameter) {
		// For a class implementing Handler<User>, the first generic interface resolves to
		// User.class; with no interfaces the generic superclass is used, and a non-parameterized
		// one resolves to itself.
		Class<?> clazz = parameter.getClass();
		Type[] types = clazz.getGenericInterfaces();
		return types.length > 0 ? getClass(types[0]) : getClass(clazz
				.getGenericSuperclass());
	}

	/** 获取类型 */
	public static final Class<?> getClass(Type type) {
		// Only the first argument at each parameterized level is followed, so List<Map<String,
		// Integer>> resolves to String.class.
		if (type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			Type[] actualType = parameterizedType.getActualTypeArguments();
			type = getClass(actualType[0]);
		} else if (type instanceof GenericArrayType) {
			GenericArrayType genericArrayType = (GenericArrayType) type;
			// A zero-length array of the resolved component is built only to obtain its class; T[]
			// with T bounded by Number becomes Number[].class.
			type = Array.newInstance(getClass(genericArrayType.getGenericComponentType()), 0).getClass();
		} else if (type instanceof WildcardType) {
			WildcardType wildcardType = (WildcardType) type;
			// The first upper bound must itself be a Class: ? extends Number gives Number.class
			// and an unbounded ? gives Object.class.
			type = (Class<?>) wildcardType.getUpperBounds()[0];
		} else if (type instanceof TypeVariable) {
			TypeVariable<?> typeVariable = (TypeVariable<?>) type;
			// A type variable resolves to its first bound.
			type = getClass(typeVariable.getBounds()[0]);
		} else {
			type = (Class<?>) type;
		}
		return (Class<?>) type;
	}

	/** 获取名称 */
	public static final String getName(Object object) {
		if (object == null)
			return null;
		if (object instanceof Class)
			return getName((Class<?>) object);
		return getName(object.getClass());
	}

	/**
	 * A non-empty nameTo on the class's FieldAnnotation wins, otherwise the simple name is used;
	 * nameTo "Person" on class User yields "Person".
	 */
	public static final String getName(Class<?> clazz) {
		if (clazz != null) {
			FieldAnnotation fieldAnnotation = clazz
					.getAnnotation(FieldAnnotation.class);
			if (fieldAnnotation != null && fieldAnnotation.nameTo().length() > 0)
				return fieldAnnotation.nameTo();
		}
		return clazz.getSimpleName();
	}

	public static final String getDescription(Object object) {
		if (object == null)
			return null;
		if (object instanceof Class)
			return getDescription((Class<?>) object);
		return getDescription(object.getClass());
	}

	/**
	 * Unlike getName, this has no fallback: a missing annotation or an empty description gives
	 * null.
	 */
	public static final String getDescription(Class<?> clazz) {
		if (clazz != null) {
			FieldAnnotation fieldAnnotation = clazz
					.getAnnotation(FieldAnnotation.class);
			if (fieldAnnotation != null
					&& fieldAnnotation.description().length() > 0)
				return fieldAnnotation.description();
		}
		return null;
	}
}
