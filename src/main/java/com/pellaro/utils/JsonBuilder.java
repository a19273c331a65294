/*
 * Builds a flat JSON object string from a map, writing every key and value as a quoted string in
 * the map's iteration order.
 */
package com.pellaro.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JsonBuilder {

	public static String toJsonObject(HashMap map) {
		String jsonResult = "{";
		Set set = map.entrySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry entry=(Map.Entry)iter.next(); 
			// Values go through String.valueOf, so numbers become strings and null becomes "null"
			// in quotes; {a=1} gives {"a":"1"}.
			jsonResult = jsonResult + "\"" + escape(entry.getKey()) + "\":";
			jsonResult = jsonResult + "\"" + escape(entry.getValue()) + "\",";
		}
		// an empty map leaves no trailing comma to cut
		int lastComma = jsonResult.lastIndexOf(",");
		if (lastComma >= 0) {
			jsonResult = jsonResult.substring(0, lastComma);
		}
		jsonResult = jsonResult + "}";
		return jsonResult;
	}

	// escapes backslashes and quotes so keys and values stay inside their JSON strings
	private static String escape(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Wraps the single object in brackets, giving a one-element array.
	 */
	public String toJsonArray(HashMap<String, ?> map) {
		String jsonResult = "[" + toJsonObject(map);
		jsonResult = jsonResult + "]";
		return jsonResult;
	}
}
