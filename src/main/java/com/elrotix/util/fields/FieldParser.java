/*
 * Maps each supported type to one cached parser that turns stored text into a typed value and
 * back. parser handles null and empty text before the type-specific parse. isDefault tells when a
 * value equals the type's zero, and getDefault gives what a missing value becomes: 0 or false for
 * primitives, null for wrappers, String and enums.
 */
package com.elrotix.util.fields;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Hashtable;

/**
 * Converts the text form of a simple value (primitives, their wrappers, String and enums) to and
 * from its typed value. get returns null for any other type, whose values are written as child
 * tags.
 */
public abstract class FieldParser {

	/**
	 * Filled lazily by get; types with no parser are not stored, so create runs again on each
	 * lookup of them.
	 */
	private static final Hashtable<Class<?>, FieldParser> PARSERS = new Hashtable<Class<?>, FieldParser>();

	/** 默认值: 基础类型为0或false，其他为null */
	private final Object defaultValue;
	/** 判断默认值时使用的值 */
	private final Object zero;

	/**
	 * zero is null for String and enums, so for those types only null counts as default.
	 */
	protected FieldParser(Object defaultValue, Object zero) {
		this.defaultValue = defaultValue;
		this.zero = zero;
	}

	/** 文本转换为值，null或空文本得到默认值 */
	public Object parser(String value) {
		// Empty text maps to the default only for numeric, boolean and char types: an empty int
		// gives 0 and an empty Integer gives null, while an empty String stays empty and an empty
		// enum name goes on to Enum.valueOf.
		if (value == null || (value.length() == 0 && zero != null))
			return defaultValue;
		return parse(value);
	}

	protected abstract Object parse(String value);

	public String toString(Object value) {
		// Enums are written by constant name; null becomes the text null.
		return value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
	}

	/** 0、false、null 为默认值 */
	public boolean isDefault(Object value) {
		// equals also compares the boxed type, and Float and Double equals tell -0.0 from 0.0, so
		// a negative zero is not a default.
		return value == null || value.equals(zero);
	}

	public Object getDefault() {
		return defaultValue;
	}

	public static FieldParser get(Field field) {
		return get(field.getType());
	}

	/**
	 * Generic types such as List<String> are not Classes, so they get no parser.
	 */
	public static FieldParser get(Type type) {
		return type instanceof Class ? get((Class<?>) type) : null;
	}

	public static FieldParser get(final Class<?> clazz) {
		FieldParser parser = PARSERS.get(clazz);
		if (parser == null) {
			parser = create(clazz);
			if (parser != null)
				PARSERS.put(clazz, parser);
		}
		return parser;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static FieldParser create(final Class<?> clazz) {
		boolean primitive = clazz.isPrimitive();
		if (clazz == int.class || clazz == Integer.class)
			return new FieldParser(primitive ? 0 : null, 0) {
				// Numbers are trimmed before parsing, so " 7 " gives 7, while text such as 7.5
				// throws NumberFormatException.
				protected Object parse(String value) { return Integer.valueOf(value.trim()); }
			};
		if (clazz == long.class || clazz == Long.class)
			return new FieldParser(primitive ? 0L : null, 0L) {
				protected Object parse(String value) { return Long.valueOf(value.trim()); }
			};
		if (clazz == short.class || clazz == Short.class)
			return new FieldParser(primitive ? (short) 0 : null, (short) 0) {
				protected Object parse(String value) { return Short.valueOf(value.trim()); }
			};
		if (clazz == byte.class || clazz == Byte.class)
			return new FieldParser(primitive ? (byte) 0 : null, (byte) 0) {
				protected Object parse(String value) { return Byte.valueOf(value.trim()); }
			};
		if (clazz == float.class || clazz == Float.class)
			return new FieldParser(primitive ? 0f : null, 0f) {
				protected Object parse(String value) { return Float.valueOf(value.trim()); }
			};
		if (clazz == double.class || clazz == Double.class)
			return new FieldParser(primitive ? 0d : null, 0d) {
				protected Object parse(String value) { return Double.valueOf(value.trim()); }
			};
		if (clazz == boolean.class || clazz == Boolean.class)
			return new FieldParser(primitive ? false : null, false) {
				// Boolean.valueOf gives true only for true in any letter case; any other text
				// gives false.
				protected Object parse(String value) { return Boolean.valueOf(value.trim()); }
			};
		if (clazz == char.class || clazz == Character.class)
			return new FieldParser(primitive ? (char) 0 : null, (char) 0) {
				// Takes the first character without trimming; empty text never gets here, because
				// parser returns the default first.
				protected Object parse(String value) { return value.charAt(0); }
			};
		if (clazz == String.class)
			return new FieldParser(null, null) {
				protected Object parse(String value) { return value; }
			};
		if (clazz.isEnum())
			return new FieldParser(null, null) {
				// The raw cast lets one parser serve any enum class; a name that matches no
				// constant throws IllegalArgumentException.
				protected Object parse(String value) { return Enum.valueOf((Class) clazz, value.trim()); }
			};
		return null;
	}
}
