/*
 * Maps a collection field to and from child tags. Each element becomes a child TagX: a simple one
 * named after the element's class, with its text form under the "value" parameter, when a
 * FieldParser exists for that class, or a tag converted from the object otherwise. The field-based
 * constructors store the Field and listener that getArray and getList need. The four-argument one
 * also passes the parent's child tag of the same name to FieldUtil.copy before anything is read.
 * getArray and getList walk the children, parsing simple values with a FieldParser and filling
 * fresh instances reflectively for the rest.
 */
package com.elrotix.util.tagx;

import com.elrotix.util.clazz.ClazzUtil;
import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.fields.FieldUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ArrayObjectTag extends TagX{
	protected Object             object;			//全部解析完的对象
	protected Field              field;				//当前解析的Field
	protected TagX               source;			//对象解析完的来源Tag
	protected TagXUtil.OnParserListener   parserListener;	//监听器
	
	public ArrayObjectTag() {
	}
	
	/**
	 * The tag is named "List" here and in the array constructor, and addElement drops null
	 * elements, so a list of three with one null yields two children.
	 */
	public ArrayObjectTag(List<?> objects) {
		setName(List.class.getSimpleName());
		for (Object object : objects) {
			addElement(object);
		}
	}
	
	public ArrayObjectTag(Object[] objs) {
		setName(List.class.getSimpleName());
		for (Object object : objs){
			addElement(object);
		}
	}
	
	public ArrayObjectTag(Field field, TagXUtil.OnParserListener parserListener) {
		this.field = field;
		this.parserListener = parserListener;
		setName(field.getName());
	}
	
	public ArrayObjectTag(Object obj, Field field, TagX parent, TagXUtil.OnParserListener parserListener) {
		this(field, parserListener);
		this.object = obj;
		// source is null when the parent has no child named after the field; nothing is copied
		// then.
		source = parent.getChildTag(field.getName());
		if(source != null)FieldUtil.copy(source, this);
	}
	
	public TagX getSource(){
		return source;
	}
	
	/**
	 * For an array field it returns the typed array (an int[] for an int[] field); otherwise an
	 * Object[].
	 */
	public Object getArray() throws Exception {
		Object objs = null;
		Class<?>  fieldComponentClass = ClazzUtil.getClass(field);
		if(ClazzUtil.isArray(field)) {
			//普通数组
			fieldComponentClass = fieldComponentClass.getComponentType();
			// Array.newInstance with a primitive component gives a primitive array, so slots that
			// are skipped or fail keep 0, false or null.
			objs = Array.newInstance(fieldComponentClass, size());
			FieldParser fieldParser = FieldParser.get(fieldComponentClass);
			for (int i=0; i<size(); i++) {
				TagX tag = tags.get(i);
				// Children with a null name are skipped, leaving their slot at its default.
				if(tag.getName() != null){
					if(fieldParser != null){
						Array.set(objs, i, fieldParser.parser(tag.getParameterValue(TagX.VALUE)));
					}else{
						try {
							// Needs an accessible no-argument constructor; a failure is printed
							// and that slot stays empty rather than aborting the whole array.
							Object fieldComponentObject = fieldComponentClass.newInstance();
							TagXUtil.fillObject(tag, fieldComponentObject, parserListener, false);
							Array.set(objs, i, fieldComponentObject);//保存值
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}else{
			// For a non-array field the field's own class selects the parser, and the result is a
			// plain Object[].
			Object[] objects = new Object[size()];
			FieldParser fieldParser = FieldParser.get(fieldComponentClass);
			for (int i=0; i<size(); i++) {
				TagX tag = tags.get(i);
				if(tag.getName() != null){
					if(fieldParser != null){
						objects[i] = fieldParser.parser(tag.getParameterValue(TagX.VALUE));
					}else{
						try {
							Object fieldComponentObject = fieldComponentClass.newInstance();
							TagXUtil.fillObject(tag, fieldComponentObject, parserListener, false);
							objects[i] = fieldComponentObject;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			return objects;
		}
		return objs;
	}

	public List<Object> getList() throws Exception {
		List<Object> list = new ArrayList<Object>();
		Class<?> componentClass = ClazzUtil.getClass(field);
		if(ClazzUtil.isList(componentClass)){
			// For a List field the element class comes from the generic type, so List<Point> fills
			// Point instances.
			componentClass = ClazzUtil.getClass(field.getGenericType());
		}
		FieldParser fieldParser = FieldParser.get(componentClass);
		for(TagX tag : tags){
			if(tag.getName() != null){
				if(fieldParser != null){
					list.add(fieldParser.parser(tag.getParameterValue(TagX.VALUE)));
				}else{
					try {
						// A child must be named after the element class unless there is no
						// listener; with a listener, any other child goes to onUnknowTag together
						// with the owning object, which is null unless the four-argument
						// constructor set it.
						if(tag.getName().equals(componentClass.getSimpleName()) || parserListener == null){
							Object elementObj = componentClass.newInstance();
							TagXUtil.fillObject(tag, elementObj, parserListener, false);
							list.add(elementObj);
						}else{
							parserListener.onUnknowTag(parserListener, object, tag);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// An empty result is reported as null, not as an empty list.
		if(list.size() == 0) list = null;
		return list;
	}
	
	
	public void set(Object[] objects) throws Exception{
		Class<?> fieldComponentClass = ClazzUtil.getClass(field);
		if(fieldComponentClass.isArray()){
			fieldComponentClass = fieldComponentClass.getComponentType();
		}
		for(Object obj : objects){
			// The parser is chosen from each element's runtime class, so an Integer element
			// becomes a child named "Integer" carrying its parsed text.
			FieldParser fieldParser = FieldParser.get(obj.getClass());
			if(fieldParser != null){
				TagX childTag = new TagX();
				childTag.setName(obj.getClass().getSimpleName());
				childTag.addParameter(TagX.VALUE, fieldParser.toString(obj));
				addChild(childTag);
			}else{
				addChild(TagXUtil.toTag(obj));
			}
		}
	}

	/**
	 * Unlike set, this skips null elements and sends non-parseable ones through addChild(Object).
	 */
	private final void addElement(Object element){
		if(element != null){
			FieldParser fieldParser = FieldParser.get(element.getClass());
			if(fieldParser != null){
				TagX childTag = new TagX();
				childTag.setName(element.getClass().getSimpleName());
				childTag.addParameter(TagX.VALUE, fieldParser.toString(element));
				addChild(childTag);
			}else{
				addChild(element);
			}
		}
	}
	
	/**
	 * toArray keeps the list's iteration order in the children.
	 */
	public void set(List<?> list) throws Exception{
		set(list.toArray());
	}

	/** The elements of any array, a primitive one included. */
	public static Object[] toObjects(Object array){
		// Array.get boxes primitives, so int[]{1, 2} becomes {Integer 1, Integer 2}; a non-array
		// argument makes Array.getLength throw IllegalArgumentException.
		Object[] objects = new Object[Array.getLength(array)];
		for(int i=0; i<objects.length; i++)
			objects[i] = Array.get(array, i);
		return objects;
	}
}
