/*
 * Map counterpart of JsonArrayTag with its own JSONArray and field. Each entry is a child tag with
 * a "key" parameter plus either a parser-formatted "value" parameter or the value's own content,
 * mirrored as a JSON object. The Field constructor copies the matching child of the source tag and
 * reads the key and value types from the field's generic signature. get() then rebuilds a map from
 * the children.
 */
package com.elrotix.util.json;

import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.fields.FieldUtil;
import com.elrotix.util.tagx.TagX;
import com.elrotix.util.tagx.TagXUtil;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public class JsonMapTag extends JsonArrayTag{
	/**
	 * Shadows the parent's array, and getJsonObject is overridden to return this one.
	 */
	private JSONArray jsonArray = new JSONArray();//JsonMapTag中存储JSONObject，而不是存储KeyValue
	private Field field;
	private Type keyType;
	private Type valueType;
	private static final String KEY = "key";
	private static final String VALUE = "value";
	
	private TagX source;
	
	public JsonMapTag(String name){
		super(name);
	}
	
	/**
	 * Entries become parameters on this tag itself, not children or JSON entries. Example: {a=1}
	 * adds parameter a="1".
	 */
	public JsonMapTag(Map map) {
		super(Map.class.getSimpleName());
		Set set = map.keySet();
		for(Iterator iter = set.iterator(); iter.hasNext();){
			Object key = iter.next();
			Object value = map.get(key);
			addParameter(String.valueOf(key), String.valueOf(value));
		}
	}

	/**
	 * The source is copied before the types are read. A raw Map field fails the ParameterizedType
	 * cast, and a key type without a FieldParser is rejected. The value type is not checked here.
	 */
	public JsonMapTag(Field field, JsonTag jTag) {
		this(field.getName());
		
		source = jTag.getChildTag(field.getName());
		if(source != null){
			FieldUtil.copy(source, this);
		}
		
		this.field = field;
		ParameterizedType pt = (ParameterizedType) field.getGenericType();
		keyType = pt.getActualTypeArguments()[0];
		valueType = pt.getActualTypeArguments()[1];
		if(FieldParser.get(keyType) == null){
			throw new IllegalArgumentException("unsupport key type like : " + keyType);
		}
	}
	

	@Override
	public JSONArray getJsonObject() {
		return jsonArray;
	}
	
	public void set(Map<?, ?> map) throws Exception{
		for(Iterator iter = map.keySet().iterator(); iter.hasNext();){
			Object key = iter.next();
			Object value = map.get(key);
			// A null value makes value.getClass() throw.
			FieldParser parser = FieldParser.get(value.getClass());
			if(parser != null){
				JSONObject json = new JSONObject();
				json.put(KEY, key);
				json.put(VALUE, parser.toString(value));
				jsonArray.put(json);
				
				JsonTag jKeyTag = new JsonTag();
				jKeyTag.addParameter(KEY, key);
				jKeyTag.addParameter(VALUE, parser.toString(value));
				addChild(jKeyTag);//约定// JSONObject<-key/value, value
			}
			else{
				// A value without a parser is wrapped as a JsonTag with the key added beside its
				// own content.
				JsonTag jTag = new JsonTag(value);
				jTag.addParameter(KEY, key);
				addChild(jTag);
				jsonArray.put(jTag.toJsonObject());
			}
		}
	}
	
	/**
	 * A field declared as Map gets a HashMap; any other declared type is instantiated directly and
	 * needs a no-argument constructor.
	 */
	public Map get() throws Exception{
		Map map = null;	
		if(field.getType().equals(Map.class)){
			map = new HashMap();
		}
		else{
			map = (Map)field.getType().newInstance();
		}

		FieldParser keyParser = FieldParser.get(keyType);
		FieldParser valueParser = FieldParser.get(valueType);
	
		// Each child holding a key is an entry, whatever its name (read from JSON, it is named after
		// the map field).
		for(TagX innerTag : tags){
			if(innerTag.getParameterValue(KEY) != null){
				Object key = keyParser.parser(innerTag.getParameterValue(KEY));
				Object value = null;
				if(valueParser == null){
					// Without a value parser the value type must be a plain class, which is filled
					// from the entry's child tag.
					value = ((Class)valueType).newInstance();
					TagXUtil.fillObject(innerTag, value, null, false);
				}
				else{
					value = valueParser.parser(innerTag.getParameterValue(VALUE));
				}
				try {
					// A failed put is printed and that entry is dropped.
					map.put(key, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Empty becomes null so the field is left unchanged.
		if(map.size() == 0){
			map = null;
		}
		return map;
	}
}
