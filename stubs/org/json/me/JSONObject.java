/*
 * Stand-in for org.json.me (the J2ME build of org.json, not served): thin classes that hand on to
 * the org.json that Android holds.
 */
package org.json.me;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Unlike the J2ME JSONObject, this stub has no typed getters such as getInt or getBoolean and no
 * opt getters, and its exceptions carry the messages of Android's org.json.
 */
public class JSONObject {
	final org.json.JSONObject json;

	public JSONObject() {
		json = new org.json.JSONObject();
	}

	public JSONObject(JSONTokener x) throws JSONException {
		try {
			json = new org.json.JSONObject(x.tokener);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	/** me objects are unwrapped on the way in and wrapped on the way out. */
	static Object unwrap(Object value) {
		if (value instanceof JSONObject)
			return ((JSONObject) value).json;
		if (value instanceof JSONArray)
			return ((JSONArray) value).json;
		return value;
	}

	static Object wrap(Object value) {
		if (value instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject) value);
		if (value instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray) value);
		return value;
	}

	public JSONObject put(String key, Object value) throws JSONException {
		try {
			json.put(key, unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	public JSONObject putOpt(String key, Object value) throws JSONException {
		try {
			json.putOpt(key, unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	public Object get(String key) throws JSONException {
		try {
			return wrap(json.get(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public String getString(String key) throws JSONException {
		try {
			return json.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public boolean isNull(String key) {
		return json.isNull(key);
	}

	public Object remove(String key) {
		return wrap(json.remove(key));
	}

	public Enumeration keys() {
		Vector<String> keys = new Vector<String>();
		for (Iterator<String> it = json.keys(); it.hasNext();)
			keys.add(it.next());
		return keys.elements();
	}

	public String toString() {
		return json.toString();
	}
}
