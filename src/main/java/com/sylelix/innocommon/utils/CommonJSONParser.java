/*
 * Turns JSON text into plain Java values. JSONTokener reads one value and convert walks it
 * depth-first, replacing org.json types, so callers only see Map, List, boxed scalars and null.
 */
package com.sylelix.innocommon.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommonJSONParser {

    /**
     * Objects become Map&lt;String, Object&gt;, arrays become List, strings, numbers and booleans
     * stay as they are and JSON null becomes null. Text that does not parse, "" included, gives
     * null.
     */
    public static Object parse(String json) {
        try {
            // nextValue reads only the first value, so trailing text is ignored, e.g. "{}x" gives
            // an empty map.
            return convert(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            Tools.e(e);
            return null;
        }
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // Keeps keys in the order keys() gives them.
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, convert(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL is a sentinel object, not Java null, so it is matched by identity and
        // turned into null here.
        if (value == JSONObject.NULL)
            return null;
        return value;
    }

    public static String MapToJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
