/*
 * Picks a tag type for any value: null gives null, a List gives a JsonArrayTag, a Map gives a
 * JsonMapTag, and anything else gives a reflectively built JsonTag.
 */
package com.elrotix.util.json;

import java.util.List;
import java.util.Map;

public class JsonTagUtil {


	public static final JsonTag toJsonTag(Object obj) {
		JsonTag jsonTag=null;
		if (obj != null) {
			if (List.class.isInstance(obj)) {
				jsonTag=new JsonArrayTag((List<?>) obj);
			} else if (Map.class.isInstance(obj)) {
				JsonMapTag jsonMapTag = new JsonMapTag((Map<?, ?>) obj);
				jsonTag=jsonMapTag;
			} else {
				jsonTag=new JsonTag(obj);
			}
		} 
		return jsonTag;
	}

}
