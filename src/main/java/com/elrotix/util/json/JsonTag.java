/*
 * Builds a tree of tags that mirrors a Java object or parsed JSON text, and turns that tree back
 * into an org.json JSONObject. The reflective constructor walks an object's fields. Values with a
 * FieldParser become parameters, and the parser is remembered in paramParser. Lists and arrays
 * become JsonArrayTag children, maps become JsonMapTag children, and other objects become nested
 * JsonTag children. toJsonObject reads the parameters back through the remembered parsers and
 * recurses into the children, while parsing and conversion back to a class go through JsonSAX.
 */
package com.elrotix.util.json;

import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.fields.FieldParser;
import com.elrotix.util.fields.FieldUtil;
import com.elrotix.util.tagx.ArrayObjectTag;
import com.elrotix.util.tagx.TagX;
import com.elrotix.util.tagx.TagXAnnotation;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.me.JSONObject;

public class JsonTag extends TagX {
	protected static final String NULL = "_nUlL";

	/**
	 * Shared by every instance and read by KFile.getString. It starts as the platform's
	 * file.encoding property, and setEncoding replaces it for the whole process.
	 */
	protected static String encoding = System.getProperty("file.encoding");
	
	/**
	 * Maps a parameter name to the parser that accepted its value, so toJsonObject can restore a
	 * typed value. Names added by other means have no entry and are written as plain strings.
	 */
	protected Hashtable<String, FieldParser> paramParser=new Hashtable<String, FieldParser>();

	public JsonTag() {
		name = "json";
	}

	public JsonTag(String string) {
		this();
		// A null result means parsing failed and becomes IllegalArgumentException. On success, the
		// parsed tag and this are handed to FieldUtil.copy.
		TagX tagX = JsonSAX.parseTag(string);
		if (tagX == null) {
			throw new IllegalArgumentException();
		}
		FieldUtil.copy(tagX, this);
	}

	public JsonTag(InputStream inputStream) {
		this();
		TagX tagX = JsonSAX.parseTag(inputStream);
		if (tagX == null) {
			throw new IllegalArgumentException();
		}
		FieldUtil.copy(tagX, this);
	}

	public JsonTag(Object o) {
		this(null, o);
	}

	public JsonTag(String name, Object value) {
		this();
		setName(name);
		try {
			// Decides whether default values are left out. A class-level TagXAnnotation with
			// skipDefault true wins; otherwise FieldAnnotation.check decides, and with neither
			// annotation it stays false.
			boolean isCheck = false;
			if (value != null) {
				TagXAnnotation tan = value.getClass().getAnnotation(TagXAnnotation.class);
				if (tan != null) {
					isCheck = tan.skipDefault();
				} else {
					isCheck = false;
				}
				if (!isCheck) {
					FieldAnnotation fieldAnnotation = value.getClass().getAnnotation(FieldAnnotation.class);
					if (fieldAnnotation != null) {
						isCheck = fieldAnnotation.check();
					} else {
						isCheck = false;
					}
				}
				List<Field> fields = FieldUtil.getFields(value.getClass());
				for (int j = 0; j < fields.size(); j++) {
					Field field = fields.get(j);
					field.setAccessible(true);
					Object v = field.get(value);
					if (v != null) {
						// Null field values are never written. A parser found for the field marks
						// a simple value, but addJsonParameter looks the parser up again by the
						// value's runtime class, and stores the value only if that lookup also
						// succeeds.
						FieldParser parser = FieldParser.get(field);
						if (parser != null) {
							if (isCheck && parser.isDefault(v)) {
								continue;
							}
							addJsonParameter(field.getName(), v);
						} else {
							// A field declared as Object with no parser is written as its toString
							// text, not walked as a nested object.
							if (field.getType().equals(Object.class)) {
								addJsonParameter(field.getName(), v.toString());
							} else {
								addJsonChild(field, field.get(value));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// A reflection failure is printed and ends the walk, leaving the fields read so far in
			// place.
			e.printStackTrace();
		}

	}

	public JsonTag(TagX tag) {
		this();
		if (tag != null) {
			FieldUtil.copy(tag, this);
		}
	}

	public final void addJsonParameter(String name, Object value) {
		addJsonParameter(name, value, false);
	}

	/**
	 * With checkDefault true, a value that its parser reports as default is dropped. A value whose
	 * class has no parser is always dropped without notice.
	 */
	public final void addJsonParameter(String name, Object value, boolean checkDefault) {
		if (value != null) {
			FieldParser parser = FieldParser.get(value.getClass());
			if (parser != null) {
				if (checkDefault && parser.isDefault(value)) {
					return;
				}
				super.addParameter(name, value);
				paramParser.put(name, parser);
			}
		}
	}

	public final void addJsonChild(Field field, Object value) {
		if (value != null) {
			try {
				// Any array, a primitive one included, is written element by element.
				if (field.getType().isArray()) {
					JsonArrayTag arrayTag = new JsonArrayTag(field.getName());
					arrayTag.set(ArrayObjectTag.toObjects(value));
					// JsonArrayTag and JsonMapTag are JsonTag subclasses, so this call resolves to
					// the JsonTag overload and the child keeps its own type. toJsonObject needs
					// that type to choose the array branch.
					this.addChild(arrayTag);
				} else if (List.class.isInstance(value)) {
					// An empty list or map adds no child, while an empty array still adds an empty
					// array tag.
					if (((List<?>) value).size() > 0) {
						JsonArrayTag arrayTag = new JsonArrayTag(field.getName());
						arrayTag.set((List<?>) value);
						this.addChild(arrayTag);
					}
				} else if (Map.class.isInstance(value)) {
					if (((Map<?, ?>) value).size() > 0) {
						JsonMapTag mapTag = new JsonMapTag(field.getName());
						mapTag.set((Map<?, ?>) value);
						this.addChild(mapTag);
					}
				} else {
					// Other objects are walked recursively by the reflective constructor and
					// appended without a parent link.
					tags.add(new JsonTag(field.getName(), value));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addChild(TagX tag) {
		// Skips null and the tag itself. Any other tag, even one that is already a JsonTag, is
		// wrapped in a new JsonTag through the copy constructor, with its parent set to this.
		if (tag != null && !tag.equals(this)) {
			JsonTag jsonTag = new JsonTag(tag);
			jsonTag.parent = this;
			tags.add(jsonTag);
		}
	}

	/**
	 * Unlike addChild(TagX), stores the given instance itself and leaves its parent unchanged.
	 */
	public final void addChild(JsonTag tag) {
		tags.add(tag);
	}

	/**
	 * Children that are not JsonTag instances are left out, so the result can be shorter than the
	 * child list.
	 */
	public final List<JsonTag> getJsonTagArray() {
		List<JsonTag> jsonTags = new ArrayList<JsonTag>(tags.size());
		for (int i = 0; i < tags.size(); i++) {
			TagX tagX = tags.get(i);
			if (tagX instanceof JsonTag) {
				jsonTags.add((JsonTag) tagX);
			}
		}
		return jsonTags;
	}

	public final JsonTag getJsonClildTag(String name) {
		// Any child that is a TagX but not a JsonTag makes this cast throw ClassCastException.
		return (JsonTag) super.getChildTag(name);
	}

	public final JSONObject toJsonObject() {

		JSONObject jsonObject = new JSONObject();
		try {
			if (parameters.size() > 0) {
				Enumeration<String> enumKey = parameters.keys();
				Enumeration<String> enumV = parameters.elements();
				while (enumV.hasMoreElements()) {
					// Keys and values come from two separate enumerations and are paired by
					// position.
					String key = enumKey.nextElement();
					String value = enumV.nextElement();
					FieldParser parser = paramParser.get(key);
					if (parser!=null) {
						// The remembered parser converts the stored value back to its typed form,
						// so numbers and booleans are not written as strings.
						jsonObject.put(key, parser.parser(value));
					} else {
						jsonObject.put(key, value);
					}
				}
			}

			for (int i = 0; i < tags.size(); i++) {

				TagX tag = tags.get(i);
				if (tag instanceof JsonArrayTag) {
					// putOpt skips the entry when either the name or the produced value is null.
					jsonObject.putOpt(tag.getName(), ((JsonArrayTag) tag).getJsonObject());
				} else if (tag instanceof JsonTag) {
					jsonObject.putOpt(tag.getName(), ((JsonTag) tag).toJsonObject());
				} else {
					// A plain TagX is first copied into a JsonTag so that the same conversion
					// applies to it.
					JsonTag jsonTag = new JsonTag();
					FieldUtil.copy(tag, jsonTag);
					jsonObject.putOpt(tag.getName(), jsonTag.toJsonObject());
				}
			}
		} catch (Exception e) {
			// A failure is printed, and the partly filled object is still returned.
			e.printStackTrace();
		}
		return jsonObject;
	}

	public <T> T toObject(Class<T> cls) {
		return JsonSAX.toObject(this, cls, false);
	}

	public Object toObject(Class<?> cls, boolean checkNameTo) {
		return JsonSAX.toObject(this, cls, checkNameTo);
	}

	
	public String toString() {
		return toJsonObject().toString();
	}
	public String toFormateString(){
		// Gives the same compact text as toString, with no indentation.
		return toString();
	}
	public static final void setEncoding(String encoding) {
		JsonTag.encoding = encoding;
	}
}
