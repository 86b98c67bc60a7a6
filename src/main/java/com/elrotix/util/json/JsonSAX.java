/*
 * Parses JSON text into a JsonTag tree and fills objects from such a tree by reflection. Nested
 * objects become child tags named by their key, passed down through a temporary NAME_KEY member.
 * Arrays become JsonArrayTag children, and other values become string parameters. toObject handles
 * each field in turn and hands array, list and map fields to JsonArrayTag and JsonMapTag.
 */
package com.elrotix.util.json;

import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.fields.FieldUtil;
import com.elrotix.util.tagx.TagX;
import com.elrotix.util.tagx.TagXUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONObject;
import org.json.me.JSONTokener;

public class JsonSAX {
	/**
	 * Reserved member name; a JSON object that really has this member has it taken as its tag
	 * name.
	 */
	private static final String NAME_KEY = "_name_key";
	
	public static JsonTag parseTag(InputStream is) {
		String xml = KFile.getString(is);
		return parseTag(xml);
	}

	public static JsonTag parseTag(String xml) {
		//将string转为jo，再解析jo
		JsonTag tag = null;
		try {
			// A parse failure is printed and null is returned.
			tag = parseTag(new JSONObject(new JSONTokener(xml)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tag;
	}
	
	/**
	 * 从json解析JsonTag
	 */
	private static final JsonTag parseTag(JSONObject jo){
		JsonTag jTag = new JsonTag();
		try {
			// The top-level object has no such member, so the error is ignored and the root stays
			// unnamed.
			String name = jo.getString(NAME_KEY);
			if(name != null){
				jTag.setName(name);
				// Removed so the loop below does not add it as a parameter.
				jo.remove(NAME_KEY);
			}
		} catch (Exception e) {
			
		}
		for (Enumeration keys = jo.keys(); keys.hasMoreElements();) {
			String key = keys.nextElement().toString();
			try {
				// Null members are skipped, leaving the matching field at its default.
				if(jo.isNull(key)){
					continue;
				}
				Object value = jo.get(key);
				if(value instanceof JSONObject){//JSONObject中可能是name/value/嵌套的JSONObject
					((JSONObject)value).put(NAME_KEY, key);
					jTag.addChild(parseTag((JSONObject)value));
				}
				else if(value instanceof JSONArray){
					// Example: {"tags":[1,2]} gives an array tag "tags" with two children, each
					// also named "tags", holding "value" parameters "1" and "2".
					JsonArrayTag childJTag = new JsonArrayTag(key);
					JSONArray jArray = (JSONArray)value;
					for(int i=0; i<jArray.length(); i++){
						// A plain entry becomes a tag holding it as its "value", as arrays of simple
						// values are written.
						Object entry = jArray.get(i);
						JSONObject ojo = entry instanceof JSONObject ? (JSONObject) entry : new JSONObject().put("value", entry);
						ojo.put(NAME_KEY, key);//JSONArray中的每个JSONObject以数组的key作为名称
						childJTag.addChild(parseTag(ojo));
					}
					jTag.addChild(childJTag);
				}
				else {//其余的值转为String，作为属性添加，类似key-value
					// Numbers and booleans are kept as text, e.g. 3.5 becomes "3.5".
					jTag.addJsonParameter(key, String.valueOf(value));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jTag;
	}
	
	public static final <T> T toObject(JsonTag src, Class<T> clazz, boolean acceptRename){
		Object t = null;
		try {
			// Returns null if clazz cannot be instantiated. Each field is looked up by its own
			// name, and a field that fails is printed and skipped.
			t = clazz.newInstance();
			List<Field> list = FieldUtil.getFields(clazz);
			for(Field f : list){
				try {
					_setField(clazz, f, t, src, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return (T) t;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * The order of checks matters: a type with a FieldParser is treated as a simple value before
	 * the array, List, Map and nested-object cases are tried.
	 */
	private static final void _setField(Class<?> parent, Field f, Object t, JsonTag src, boolean acceptRename) throws Exception{
		f.setAccessible(true);//可访问private字段
		
		FieldParser fieldParser = FieldParser.get(f);
		if(fieldParser != null){
			String name = f.getName();
			if(acceptRename){
				FieldAnnotation fa = f.getAnnotation(FieldAnnotation.class);
				if(fa != null && fa.nameTo() != null){
					name = fa.nameTo();
				}
			}
			String value = src.getParameterValue(name);
			// A missing parameter leaves the field as it was.
			if(value != null){
				f.set(t, fieldParser.parser(value));
			}
		}
		else if(f.getType().isArray()){
			JsonArrayTag jArrayTag = new JsonArrayTag(f, src);
			Object values = jArrayTag.getArray();
			if(values != null){
				f.set(t, values);
			}
		}
		else if(isSubClass(f, List.class)){
			JsonArrayTag jArrayTag = new JsonArrayTag(f, src);
			List<Object> values = jArrayTag.getList();
			if(values != null){
				f.set(t, values);
			}
		}
		else if(isSubClass(f, Map.class)){
			JsonMapTag jMapTag = new JsonMapTag(f, src);
			Map values = jMapTag.get();
			if(values != null){
				f.set(t, values);
			}
		}
		else{
			try {
				// A nested object is built from the child tag named after the field.
				TagX childTag = src.getChildTag(f.getName());
				if(childTag != null){
					Object v = TagXUtil.toObject(childTag, f.getType());
					if(v != null) f.set(t, v);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * True for parent itself and for any subtype, e.g. ArrayList for List.
	 */
	protected static final boolean isSubClass(Class sub, Class parent){
		return sub.equals(parent) || parent.isAssignableFrom(sub);
	}
	
	protected static final boolean isSubClass(Type sub, Class parent) throws ClassNotFoundException{
		// The cast fails for a Type that is not a Class, such as a parameterized type.
		return isSubClass((Class)sub, parent);
	}
	
	protected static final boolean isSubClass(Field sub, Class parent) throws ClassNotFoundException{
		return isSubClass(sub.getType(), parent);
	}
}
