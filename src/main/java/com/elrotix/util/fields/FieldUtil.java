/*
 * Collects a class's fields up its superclass chain and reads, writes, copies and describes their
 * values through reflection. Collection goes through getFields(Class, boolean) or the FieldFilter
 * variant, both of which hand each field to addField; addField drops fields marked ignore and
 * makes the rest accessible. The default variant also drops final fields and names starting with
 * '$'. getFieldMap, getValueMap, copy, set(Object, Map) and toString build on that filtered list,
 * and the set methods hand string parsing to FieldParser.
 */
package com.elrotix.util.fields;

import com.elrotix.util.clazz.ClazzUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class FieldUtil {

	/** 是否是枚举 */
	public static final boolean isEnumField(Field field) {
		Class<?> clazz = field.getType();
		return clazz.isEnum();
	}

	/** 是否是枚举 */
	public static final boolean isEnumObject(Object field) {
		Class<?> clazz = field.getClass();
		return clazz.isEnum();
	}

	/** 是否list */
	public static final boolean isList(Field field) {
		// Only an exact List type counts, unlike ClazzUtil.isList, so an ArrayList field gives
		// false.
		Class<?> clazz = ClazzUtil.getClass(field);
		return clazz.equals(List.class);
	}

	/** 是否为基础类型 */
	public static final boolean isBaseType(Field field) {
		// This overload also rejects enum types, while the Object overload below accepts anything
		// FieldParser.get finds a parser for.
		return FieldParser.get(field) != null && !field.getType().isEnum();
	}

	/** 是否为基础类型 */
	public static final boolean isBaseType(Object object) {
		Class<?> clazz = object.getClass();
		return FieldParser.get(clazz) != null;
	}

	/** 获取所有的枚举类型属性 */
	public static final List<Field> getAllEnumField(Field field) {
		List<Field> fields = new ArrayList<Field>();
		Class<?> clazz = field.getType();
		if (clazz.isEnum()) {
			// The final check is switched off because enum constants are static final fields and
			// would otherwise be dropped; a non-enum type yields an empty list.
			List<Field> allFields = getFields(clazz, false);
			for (Field enumField : allFields) {
				if (enumField.isEnumConstant()) {
					fields.add(enumField);
				}
			}
			return fields;
		} else {
			return fields;
		}
	}

	public static final List<Field> getAllEnum(Object object) {
		List<Field> fields = new ArrayList<Field>();
		Class<?> clazz = object.getClass();
		if (clazz.isEnum()) {
			List<Field> allFields = getFields(clazz, false);
			for (Field field : allFields) {
				if (field.isEnumConstant()) {
					fields.add(field);
				}
			}
			return fields;
		} else {
			return fields;
		}
	}

	/**
	 * getEnumConstants gives null when the field's type is not an enum.
	 */
	public static final Object[] getAllEnumFieldValues(Field field) {
		return field.getType().getEnumConstants();
	}

	public static final Object[] getAllEnumFieldValues(Object object) {
		return object.getClass().getEnumConstants();
	}

	/**
	 * Searches the filtered list, so final or '$'-prefixed fields are not found; a subclass field
	 * hides a same-named superclass field because subclasses are scanned first.
	 */
	public static final Field getField(Object object, String fieldName) {
		List<Field> list = getFields(object);
		for (Field field : list) {
			if (field.getName().equals(fieldName))
				return field;
		}
		return null;
	}

	/**
	 * Looks only at the class itself and filters nothing, so final and ignore-marked fields are
	 * found too.
	 */
	public static final Field getDeclaredFields(Object object, String fieldName) {
		List<Field> list = getDeclaredFields(object);
		for (Field field : list) {
			if (field.getName().equals(fieldName))
				return field;
		}
		return null;
	}

	/**
	 * 获取属性集合\n 排除final属性、$开头的属性
	 * */
	public static final List<Field> getFields(Object object) {
		return getFields(object, true);
	}

	public static final List<Field> getFields(Object object,
			boolean isCheckFinalAndEnum) {
		if (object instanceof Class)
			return getFields((Class<?>) object, isCheckFinalAndEnum);
		return getFields(object.getClass(), isCheckFinalAndEnum);
	}

	/**
	 * 获取定义属性集合
	 * */
	public static final List<Field> getDeclaredFields(Object object) {
		if (object instanceof Class)
			return getDeclaredFields((Class<?>) object);
		return getDeclaredFields(object.getClass());
	}

	public static final List<Field> getFields(Class<?> clazz) {
		return getFields(clazz, true);
	}

	/**
	 * 获取属性集合\n 可选排除final属性、$开头的属性
	 * */
	public static final List<Field> getFields(Class<?> clazz,
			boolean isCheckFinalAndEnum) {
		List<Field> fields = new ArrayList<Field>();
		// The class's own fields come before its superclasses' fields, Object's fields are never
		// included, and static fields are kept.
		while (clazz != null && !clazz.equals(Object.class)) {
			Field[] declaredFields = clazz.getDeclaredFields();
			for (Field field : declaredFields) {
				if (isCheckFinalAndEnum) {
					if (checkLegal(field)) {
						addField(field, fields);
					}
				} else {
					addField(field, fields);
				}
			}
			clazz = clazz.getSuperclass();
		}
		return fields;
	}

	/** 获取过滤后的属性集合 */
	public static final List<Field> getFields(Class<?> clazz,
			FieldFilter fieldFilter) {
		List<Field> fields = new ArrayList<Field>();
		while (clazz != null && !clazz.equals(Object.class)) {
			Field[] declaredFields = clazz.getDeclaredFields();
			for (Field field : declaredFields) {
				FieldAnnotation fieldAnnotation = field
						.getAnnotation(FieldAnnotation.class);
				// The filter receives the class being scanned at this level and the field's
				// annotation, which may be null; addField still drops ignore-marked fields even
				// when the filter accepts them.
				if (fieldFilter.accept(clazz, field, fieldAnnotation)) {
					addField(field, fields);
				}
			}
			clazz = clazz.getSuperclass();
		}
		return fields;
	}

	/*** 获取指定前缀的属性集合 */
	public static final List<Field> getFields(Object object, final String header) {
		if (object instanceof Class)
			return getFields((Class<?>) object, header);
		return getFields(object.getClass(), header);
	}

	/*** 获取指定前缀的属性集合 */
	public static final List<Field> getFields(Class<?> clazz, final String header) {
		return getFields(clazz, new FieldFilter() {
			@Override
			public boolean accept(Class<?> clazz, Field field,
					FieldAnnotation annotation) {
				return field.getName().startsWith(header);
			}
		});
	}

	/**
	 * Making the field accessible here lets later get and set calls reach private fields without
	 * further setup.
	 */
	private final static void addField(Field field, List<Field> fields) {
		FieldAnnotation fieldAnnotation = field
				.getAnnotation(FieldAnnotation.class);
		if (fieldAnnotation == null || !fieldAnnotation.ignore()) {
			field.setAccessible(true);
			fields.add(field);
		}
	}

	/**
	 * Superclass fields come later in the list, so on a name clash the superclass field overwrites
	 * the subclass field in the map.
	 */
	public static final Hashtable<String, Field> getFieldMap(Object object) {
		List<Field> fields = getFields(object);
		Hashtable<String, Field> fieldMap = new Hashtable<String, Field>();
		for (Field field : fields) {
			fieldMap.put(field.getName(), field);
		}
		return fieldMap;
	}

	/**
	 * Applies the same final, '$' and ignore rules as getFields but stores values keyed by Field.
	 * Null values are skipped because Hashtable rejects them, and a failed read is printed without
	 * stopping the walk.
	 */
	public static final Hashtable<Field, Object> fill(Object obj,
			Hashtable<Field, Object> hashtable, boolean isCheckEnum) {
		if (hashtable == null) {
			hashtable = new Hashtable<Field, Object>();
		}
		Class<?> clazz = obj.getClass();
		while (clazz != null && !clazz.equals(Object.class)) {
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				if (checkLegal(field)) {
					FieldAnnotation fieldAnnotation = field
							.getAnnotation(FieldAnnotation.class);
					if (fieldAnnotation == null || !fieldAnnotation.ignore()) {
						try {
							field.setAccessible(true);
							Object object = field.get(obj);
							if (object != null) {
								hashtable.put(field, object);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			clazz = clazz.getSuperclass();
		}
		return hashtable;
	}

	private final static boolean checkLegal(Field field) {
		int modefiers = field.getModifiers();
		return !Modifier.isFinal(modefiers)
				&& field.getName().charAt(0) != '$';
	}

	public static final Hashtable<String, Object> getValueMap(Object object) {
		return getValueMap(object, null, true);
	}

	public static final Hashtable<String, Object> getValueMap(Object object,
			List<Field> out) {
		return getValueMap(object, out, true);
	}

	public static final Hashtable<String, Object> getValueMap(Object object,
			boolean ignoreDefault) {
		return getValueMap(object, null, ignoreDefault);
	}

	/**
	 * out receives every collected field, including those whose values are left out. Nulls are
	 * skipped because Hashtable cannot hold them, and with ignoreDefault a value that the field's
	 * parser reports as its default is dropped too.
	 */
	public static final Hashtable<String, Object> getValueMap(Object object,
			List<Field> out, boolean ignoreDefault) {
		List<Field> fields = getFields(object);
		if (out != null)
			out.addAll(fields);
		Hashtable<String, Object> fieldValues = new Hashtable<String, Object>();
		for (Field field : fields) {
			try {
				Object value = field.get(object);
				if (value != null) {
					if (ignoreDefault) {
						FieldParser parser = FieldParser.get(field);
						if (parser != null && parser.isDefault(value))
							continue;
					}
					fieldValues.put(field.getName(), value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fieldValues;
	}

	/**
	 * Unlike getFields, this scans only the class itself and filters nothing out.
	 */
	public static final List<Field> getDeclaredFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		Field[] declaredFields = clazz.getDeclaredFields();
		for (Field field : declaredFields) {
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	public final static void copy(Object source, Object target) {
		copy(source, target, true);
	}

	/**
	 * Fields pair up by name and exact declared type, so an int field and an Integer field are not
	 * copied. With nullIgnore, a null source value leaves the target field untouched, and any
	 * failure skips just that field.
	 */
	public final static void copy(Object source, Object target,
			boolean nullIgnore) {
		if (source == null || target == null)
			return;
		// The map comes from getFieldMap, so a name shared by a class and its superclass resolves
		// to the superclass field.
		Hashtable<String, Field> fieldMap = getFieldMap(source);
		List<Field> fields = getFields(target);
		for (Field field : fields) {
			try {
				Field sourceField = fieldMap.get(field.getName());
				if (sourceField != null
						&& sourceField.getType().equals(field.getType())) {
					field.setAccessible(true);
					sourceField.setAccessible(true);
					if (nullIgnore) {
						Object value = sourceField.get(source);
						if (value != null)
							field.set(target, sourceField.get(source));
					} else {
						field.set(target, sourceField.get(source));
					}
				}
			} catch (Exception e) {
				continue;
			}
		}
	}

	/** 获取名称 */
	public static final String getName(Field field) {
		return getName(field, true);
	}

	/**
	 * nameTo "Age" on field age gives "Age(age)"; without a non-empty nameTo the bare field name
	 * is returned.
	 */
	public static final String getName(Field field, boolean append) {
		if (field == null)
			return null;
		FieldAnnotation fieldAnnotation = field
				.getAnnotation(FieldAnnotation.class);
		String name = "";
		if (fieldAnnotation != null && fieldAnnotation.nameTo() != null
				&& fieldAnnotation.nameTo().length() > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append(fieldAnnotation.nameTo()).append("(").append(field.getName()).append(")");
			name = sb.toString();
		} else {
			name = field.getName();
		}
		return name;
	}

	/**
	 * Returns the description even when it is empty, unlike ClazzUtil.getDescription, which turns
	 * an empty one into null.
	 */
	public static final String getDescription(Field field) {
		FieldAnnotation fieldAnnotation = field
				.getAnnotation(FieldAnnotation.class);
		return fieldAnnotation != null ? fieldAnnotation.description() : null;
	}

	/**
	 * Needs an accessible no-argument constructor; the arguments are then assigned by position
	 * through set(Object, Object...).
	 */
	public final static Object newInstance(Class<?> clazz, Object... paramter) {
		try {
			Object object = clazz.newInstance();
			set(object, paramter);
			return object;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public final static void set(Field field, Object object, Object value) {
		// Without a parser the value is assigned as it is. With one, the value is turned into a
		// string and parsed, and null becomes the parser's default. The field must already be
		// accessible, as fields from getFields are.
		FieldParser fieldParser = FieldParser.get(field);
		try {
			if (fieldParser != null) {
				if (value == null) {
					field.set(object, fieldParser.getDefault());
				} else {
					field.set(object, fieldParser.parser(String.valueOf(value)));
				}
			} else {
				field.set(object, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The i-th argument goes to the i-th field declared by the runtime class alone, in
	 * getDeclaredFields order, which the reflection API does not promise to match source order; a
	 * null argument leaves its field unchanged.
	 */
	public final static void set(Object object, Object... paramter) {
		Field[] fields = object.getClass().getDeclaredFields();
		for (int i = 0; i < paramter.length; i++) {
			if (paramter[i] != null) {
				try {
					fields[i].setAccessible(true);
					fields[i].set(object, paramter[i]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Map keys are field names; each non-null value is turned into a string and parsed, and fields
	 * without a parser are left unchanged.
	 */
	@SuppressWarnings("rawtypes")
	public final static void set(Object object, Map map) {
		if (object == null || map == null)
			return;
		List<Field> fields = getFields(object.getClass());
		for (Field field : fields) {
			Object mapValue = map.get(field.getName());
			if (mapValue == null)
				continue;
			String s = String.valueOf(mapValue);
			FieldParser fieldParser = FieldParser.get(field);
			if (fieldParser != null) {
				field.setAccessible(true);
				try {
					field.set(object, fieldParser.parser(s));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A User with name Bob and age 3 gives "User name=Bob age=3 " with a trailing space; a field
	 * whose read fails still adds its name, "=" and a space.
	 */
	public static final String toString(Object object) {
		StringBuffer sb = new StringBuffer(object.getClass().getSimpleName())
				.append(" ");
		List<Field> fields = getFields(object);
		for (Field field : fields) {
			try {
				sb.append(field.getName()).append("=")
						.append(String.valueOf(field.get(object)));
			} catch (Exception e) {
			}
			sb.append(" ");
		}
		return sb.toString();
	}

	/** 属性过滤接口 */
	public static interface FieldFilter {
		/**
		 * definedClazz is the class at the current level of the walk, which may be a superclass of
		 * the one passed to getFields.
		 */
		boolean accept(Class<?> definedClazz, Field field,
				FieldAnnotation annotation);
	}
}
