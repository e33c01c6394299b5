package com.sylelix.innocommon.utils;

import com.google.gson.Gson;

public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Nested Maps and Lists become JSON objects and arrays. Map entries whose value is null are
     * left out.
     */
    public static String obj2json(Object obj) {
        return gson.toJson(obj);
    }
}
