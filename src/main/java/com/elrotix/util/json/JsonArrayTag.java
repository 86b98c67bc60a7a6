/*
 * Holds a named list in two parallel forms: a JSONArray returned by getJsonObject, and child
 * JsonTags in the inherited tags list. addElement handles values that have a FieldParser and other
 * objects differently: the former become a child named after the value's class with a "value"
 * parameter, the latter go through JsonTagUtil.toJsonTag. getArray and getList go the other way,
 * using the field given at construction to choose element types and rebuild elements from the
 * children.
 */
package com.elrotix.util.json;

import com.elrotix.util.clazz.ClazzUtil;
import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.fields.FieldUtil;
import com.elrotix.util.tagx.TagX;
import com.elrotix.util.tagx.TagXUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class JsonArrayTag extends JsonTag{
	/**
	 * Each entry is appended by addElement together with its child tag.
	 */
	private JSONArray jsonArray = new JSONArray();//JsonArrayTag中存储JSONObject
	
	/**
	 * Set only by the Field constructors; getArray and getList read it, so call them only on
	 * instances built from a Field.
	 */
	protected Field field;
	public JsonArrayTag(Field field){
		this.field = field;
		setName(field.getName());
	}
	
	public JsonArrayTag(String name){
		setName(name);
	}
	
	public JsonArrayTag(List list){
		setName(List.class.getSimpleName());
		for(Object e : list){
			addElement(e);
		}
	}
	
	public JsonArrayTag(Object[] array){
		setName(List.class.getSimpleName());
		for(Object e : array){
			addElement(e);
		}
	}
	
	/**
	 * Copies the child of tag named after the field into this; if there is none, this stays empty.
	 */
	public JsonArrayTag(Field field, TagX tag){
		this(field);
		TagX childTag = tag.getChildTag(field.getName());
		if(childTag != null){
			FieldUtil.copy(childTag, this);
		}
	}
	
	public JSONArray getJsonObject() {
		return jsonArray;
	}
	
	public final void set(Object[] array) throws Exception{
		for(Object  e: array){
			addElement(e);
		}
	}
	
	/**
	 * Null elements are skipped, so [1, null, 2] yields two entries.
	 */
	private final void addElement(Object e) {
		if(e != null){
			FieldParser parser = FieldParser.get(e.getClass());
			if(parser != null){
				//暂且JsonObject中存放String
				JSONObject json = new JSONObject();
				try {
					// A JSONException is printed and the entry is still appended.
					json.put("value", parser.toString(e));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				jsonArray.put(json);
				
				JsonTag jTag = new JsonTag();
				jTag.setName(e.getClass().getSimpleName());
				jTag.addParameter("value", parser.toString(e));
				addChild(jTag);
			}
			else{
				JsonTag jTag = JsonTagUtil.toJsonTag(e);
				addChild(jTag);
				jsonArray.put(jTag.toJsonObject());
			}
		}
	}
	
	public final void set(List<?> list) throws Exception{
		set(list.toArray());
	}
	
	/**
	 * 调用前提是本类只是作为简单的数组保存
	 * For an array field it returns the typed array (a double[] for a double[] field); otherwise an
	 * Object[].
	 */
	public Object getArray() throws Exception{
		// For an array field the component type drives both Array.newInstance and the parser
		// lookup.
		Class<?> clazz = ClazzUtil.getClass(field);
		if(ClazzUtil.isArray(field)){
			clazz = clazz.getComponentType();
			Object array = Array.newInstance(clazz, size());
			FieldParser parser = FieldParser.get(clazz);
			for(int i=0; i<size(); i++){
				JsonTag innerTag = (JsonTag)tags.get(i);
				// A child without a name, or one whose element cannot be built, leaves its slot at
				// the default (0, false or null).
				if(innerTag.getName() != null){
					if(parser != null){
						Array.set(array, i, parser.parser(innerTag.getParameterValue("value")));
					}
					else{
						try {
							Object object = clazz.newInstance();
							// Without a parser, a new component instance is filled from the child;
							// this needs a no-argument constructor.
							TagXUtil.fillObject(innerTag, object, null, false);
							Array.set(array, i, object);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			return array;
		}
		else{
			Object[] array = new Object[size()];
			FieldParser parser = FieldParser.get(clazz);
			for(int i=0; i<size(); i++){
				JsonTag innerTag = (JsonTag)tags.get(i);
				if(innerTag.getName() != null){
					if(parser != null){
						array[i] = parser.parser(innerTag.getParameterValue("value"));
					}
					else{
						try {
							Object object = clazz.newInstance();
							TagXUtil.fillObject(innerTag, object, null, false);
							array[i] = object;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			return array;
		}
	}
	
	/**
	 * 调用前提是本类只是作为简单的数组保存
	 */
	public List<Object> getList() throws Exception{
		List<Object> list = new ArrayList<Object>();
		Class<?> clazz = ClazzUtil.getClass(field);
		// For a List field, the element class is taken from the field's generic type through
		// ClazzUtil.
		if(ClazzUtil.isList(clazz)){
			clazz = ClazzUtil.getClass(field.getGenericType());
		}
		
		FieldParser parser = FieldParser.get(clazz);
		// Unlike getArray, unnamed children are not skipped, and an element that fails to build is
		// left out, shortening the list.
		for(TagX innerTagx : tags){
			if(parser != null){
				list.add(parser.parser(innerTagx.getParameterValue("value")));
			}
			else{
				try {
					Object object = clazz.newInstance();
					TagXUtil.fillObject(innerTagx, object, null, false);
					list.add(object);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Empty becomes null, so the caller in JsonSAX leaves the field unchanged.
		if(list.size() == 0){
			list = null;
		}
		return list;
	}
	
}
