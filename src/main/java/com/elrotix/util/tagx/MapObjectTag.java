/*
 * Maps a Map field to and from child tags. Each entry becomes a child named after the value type's
 * simple name, with the key's text under "key" and, when the value has a FieldParser, the value's
 * text under "value". Other values become a tag built from the object, with the key parameter
 * added. The field constructor reads the key and value types from the field's generic signature
 * and rejects key types without a parser. The Map constructor instead stores entries as this tag's
 * own parameters and leaves the field and listener unset.
 */
package com.elrotix.util.tagx;

import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.fields.FieldUtil;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapObjectTag extends TagX {

	/** 子标签中存放key的属性名 **/
	private final static String KEY = "key";
	/** 子标签中存放value的属性名 **/
	private final static String VALUE = "value";

	private TagX source; // 对象解析完的来源Tag
	/** 用于获取解析后，存放到对象的Field **/
	private Field field;
	private TagXUtil.OnParserListener parserListener;
	/** key的类型，必须有对应的FieldParser **/
	private Type keyType;
	/** value的类型，有FieldParser时按属性值解析，否则按对象解析 **/
	private Type valueType;

	/**
	 * 将map的键值对作为本标签的属性保存
	 */
	public MapObjectTag(Map<?, ?> map) {
		this.setName(Map.class.getSimpleName());
		keyType = Object.class;
		valueType = Object.class;
		Set<?> set = map.keySet();
		Iterator<?> iterator = set.iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			Object value = map.get(key);
			// String.valueOf turns a null key or value into the text "null".
			this.addParameter(String.valueOf(key), String.valueOf(value));
		}
	}

	@SuppressWarnings("rawtypes")
	public MapObjectTag(Field field, TagXUtil.OnParserListener parserListener) {
		this.field = field;
		this.parserListener = parserListener;
		this.setName(field.getName());
		// The cast requires a declared type argument list, e.g. Map<String, Point>; a raw Map
		// field throws ClassCastException.
		ParameterizedType pt = (ParameterizedType) field.getGenericType();
		keyType = pt.getActualTypeArguments()[0];
		valueType = pt.getActualTypeArguments()[1];
		// Checking here guarantees that get and set find a non-null key parser.
		if (FieldParser.get(keyType) == null) {
			throw new IllegalAccessError("unsupport key type like : " + keyType);
		}
	}

	@SuppressWarnings("rawtypes")
	public MapObjectTag(Field field, TagX parent, TagXUtil.OnParserListener parserListener) {
		this(field, parserListener);
		source = parent.getChildTag(field.getName());
		if (source != null) {
			FieldUtil.copy(source, this);
		}
	}

	public TagX getSource() {
		return source;
	}
	
	/**
	 * 将tag里面的数据填充到map
	 * 
	 * @return 填充后的map，没有数据时返回null
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public Map get() throws Exception {
		Map<Object, Object> map = null;
		// A field declared exactly as Map gets a HashMap; any other declared type is instantiated
		// through its no-argument constructor.
		if (field.getType().equals(Map.class))
			map = new HashMap<Object, Object>();
		else
			map = (Map<Object, Object>) field.getType().newInstance();
		FieldParser keyFieldParser = FieldParser.get(keyType);
		FieldParser valueFieldParser = FieldParser.get(valueType);
		// The value type must be a plain class for this cast.
		String valueName = ((Class<?>)valueType).getSimpleName();
		for (TagX tag : tags) {
			// Only children named after the value class are read, so for Map<String, Point> only
			// <Point .../> children count and others are ignored.
			if (tag.getName().equals(valueName)) {
				Object key = keyFieldParser.parser(tag.getParameterValue(KEY));
				Object value;
				if (valueFieldParser != null)
					value = valueFieldParser.parser(tag.getParameterValue(VALUE));
				else {
					value = ((Class<?>) valueType).newInstance();
					TagXUtil.fillObject(tag, value, parserListener, false);
				}
				try {
					map.put(key, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// An empty map is returned as null.
		if (map.size() == 0) {
			map = null;
		}
		return map;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void set(Map<?,?> map) throws Exception{
		Iterator it = map.keySet().iterator();
		FieldParser keyFieldParser = FieldParser.get(keyType);
		String valueName = ((Class<?>)valueType).getSimpleName();
		while(it.hasNext()){
			Object key = it.next();
			Object value = map.get(key);
			// Null values produce no child, so they are absent after a round trip.
			if(value == null)continue;
			// The value parser comes from the runtime class, while the child name uses the
			// declared value type.
			FieldParser valueFieldParser = FieldParser.get(value.getClass());
			if(valueFieldParser !=null){
				TagX childTag = new TagX();
				childTag.setName(valueName);
				childTag.addParameter(KEY, keyFieldParser.toString(key));
				childTag.addParameter(VALUE, valueFieldParser.toString(value));
				addChild(childTag);
			}else{
				// The child's name comes from converting the object; get matches it only if that
				// name equals the value class's simple name.
				TagX childTag = new TagX(value);
				childTag.addParameter(KEY, keyFieldParser.toString(key));
				addChild(childTag);
			}
		}
	}
	
}
