/*
 * Holds a reflected method together with an argument array sized to its parameters. The array is
 * filled by position, by name, or from JSON or XML text, and then passed to the method when it is
 * invoked. init must run first, directly or through the Method constructor, because it sets the
 * parameter types that every positional set checks against. Parameter names come from
 * MethodAnnotation.paramName, which is split on commas into a name-to-index map.
 */
package com.elrotix.util.method;

import com.elrotix.util.clazz.ClazzUtil;
import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.json.JsonTag;
import com.elrotix.util.tagx.TagX;
import com.elrotix.util.tagx.TagXAnnotation;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * skipDefault makes JsonTag leave out default-valued fields when this object is turned into JSON.
 */
@TagXAnnotation(skipDefault = true)
public class MethodParamSet {
	/**
	 * Holds one slot per method parameter and is passed as the argument array to Method.invoke.
	 * Unset slots stay null.
	 */
	private Object[] params;
	@FieldAnnotation(ignore = true)
	private Class<?>[] classes;
	@FieldAnnotation(ignore = true)
	private Hashtable<String, Integer> paramMap;
	@FieldAnnotation(ignore = true)
	private Method method;
	@FieldAnnotation(ignore = true)
	private MethodAnnotation annotation;

	public MethodParamSet() {
	}

	public MethodParamSet(Method method) {
		init(method);
	}

	public final static MethodParamSet parserJson(Method method, String json) {
		// Expects a params child whose child tags line up by position with the method's
		// parameters. Fewer children than parameters makes the get(i) lookup fail.
		JsonTag jsonTag=new JsonTag(json).getJsonClildTag("params");
		MethodParamSet paramSet = new MethodParamSet(method);
		for (int i = 0; i < paramSet.classes.length; i++) {
			Class<?> cls = paramSet.classes[i];
			TagX tag = jsonTag.getChildTagArray().get(i);
			Object param;
			// A type with a FieldParser is read from the child's value attribute, and any other
			// type is rebuilt from the whole child tag.
			FieldParser fieldParser = FieldParser.get(cls);
			if (fieldParser != null) {
				String value = tag.getParameterValue("value");
				param = fieldParser.parser(value);
				try {
					paramSet.set(i, param);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				param = tag.toObject(cls);
			}
			// A null result leaves the slot null. A value of the wrong type fails the check in
			// set, and the failure is printed.
			if (param!=null) {
				try {
					paramSet.set(i, param);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}  
		}
		return paramSet;
	}

	public final static MethodParamSet parserXML(Method method, String xmlContent) throws Exception {
		// Uses the same positional matching as parserJson, but reads XML, and errors from the XML
		// parse reach the caller.
		TagX XTs = new TagX(xmlContent);
		TagX jsonTag = XTs.getChildTag("params");
		MethodParamSet paramSet = new MethodParamSet(method);
		for (int i = 0; i < paramSet.classes.length; i++) {
			Class<?> cls = paramSet.classes[i];
			TagX tag = jsonTag.getChildTagArray().get(i);
			Object param;
			FieldParser fieldParser = FieldParser.get(cls);
			if (fieldParser != null) {
				String value = tag.getParameterValue("value");
				param = fieldParser.parser(value);
				try {
					paramSet.set(i, param);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				param = tag.toObject(cls);
			}
			if (param!=null) {
				try {
					paramSet.set(i, param);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			} 
		}
		return paramSet;
	}

	public final void init(Method method) {
		this.method = method;
		this.classes = method.getParameterTypes();
		this.params = new Object[classes.length];
		annotation = method.getAnnotation(MethodAnnotation.class);
		if (annotation != null) {
			// paramName defaults to an empty string, so the map is built whenever the annotation
			// is present. For example, "name, value" maps name to 0 and value to 1 after trimming.
			if (annotation.paramName() != null) {
				paramMap = new Hashtable<String, Integer>();
				String names = annotation.paramName();
				String name[] = names.split(",");
				for (int i = 0; i < name.length; i++) {
					paramMap.put(name[i].trim(), i);
				}
			}
		}
	}

	public final void set(Object[] params) {
		this.params = params;
	}

	public final void set(MethodParamSet paramSet) {
		// Shares the other set's array instead of copying it, so later positional sets on either
		// object are seen by both.
		this.params = paramSet.params;
	}

	public final void set(String name, Object param) throws Exception {
		// Named access needs the annotation. An unknown name throws, and the message lists all
		// declared names.
		if (paramMap == null) {
			throw new Exception("MethodAnnotation not found , did u sign it ?~ ");
		}
		if (paramMap != null) {
			Integer index = paramMap.get(name);
			if (index == null) {
				throw new Exception("param not found : " + annotation.paramName());
			}
			set(index, param);
		}
	}

	private final void checkIndex(int index, Object param) throws Exception {
		// The index must be in 0..classes.length-1 and param must be non-null, because its class
		// is compared with the declared type through ClazzUtil.isSame.
		if (index < 0 || index > classes.length - 1)
			throw new Exception("index error : param.length()" + classes.length + "    index " + index);
		if (!ClazzUtil.isSame(param.getClass(), classes[index]))
			throw new Exception("param error : Class : " + classes[index].getName() + "    param " + param.getClass().getName());
	}

	public final void set(int index, Object param) throws Exception {
		checkIndex(index, param);
		params[index] = param;
	}

	public final Object doMethod(Method method, Object object) throws Exception {
		return method.invoke(object, params);
	}

	public final Object doMethod(Object object) throws Exception {
		// Invokes the method stored by init; the other overload sends the same arguments to a
		// different method.
		return method.invoke(object, params);
	}

	public final String[] getParamNames() {
		// Unlike in init, the names are not trimmed, so "name, value" yields " value" as its
		// second entry.
		return (annotation != null ? annotation.paramName().split(",") : null);
	}

	public final Method getMethod() {
		return method;
	}

	public final void reset() {
		// After reset, init must be called again before any set or doMethod call.
		this.method = null;
		classes = null;
		params = null;
		annotation = null;
		this.paramMap = null;
	}
	
}
