// Stand-in for MobSDK tools (com.mob.tools.utils): Hashon, turns a HashMap into JSON text and JSON text into a
// HashMap, with the served Gson.
package com.mob.tools.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class Hashon {

    private final Gson gson = new Gson();

    public String fromHashMap(HashMap<?, ?> map) {
        return gson.toJson(map);
    }

    /** The JSON object's entries; an empty map for text that is not a JSON object. */
    public HashMap<String, Object> fromJson(String json) {
        try {
            HashMap<String, Object> map = gson.fromJson(json, new TypeToken<HashMap<String, Object>>() { }.getType());
            return map != null ? map : new HashMap<>();
        } catch (JsonParseException | IllegalStateException e) {
            return new HashMap<>();
        }
    }
}
