package com.fenlerel.bookview.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jc.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The reader's own preferences store. Lists and maps are kept as JSON; a list also keeps its
 * element class, so it reads back as objects of that class.
 */
public class SharedPreUtils {
    private static final String SHARED_NAME = "IReader_pref";
    private static volatile SharedPreUtils sInstance;
    private final SharedPreferences sharedReadable;
    private final Gson gson = new Gson();

    private SharedPreUtils(Context context) {
        sharedReadable = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreUtils getInstance() {
        if (sInstance == null) {
            synchronized (SharedPreUtils.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreUtils(BaseApplication.getContext());
                }
            }
        }
        return sInstance;
    }

    public String getString(String key) {
        return sharedReadable.getString(key, "");
    }

    public void putString(String key, String value) {
        sharedReadable.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sharedReadable.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sharedReadable.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sharedReadable.getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sharedReadable.getBoolean(key, def);
    }

    /**
     * Saves the list as {"type": element class, "data": [...]}; an empty list keeps no type.
     */
    public <T> void putDataList(String key, List<T> list) {
        JsonObject json = new JsonObject();
        if (list != null && !list.isEmpty()) {
            json.addProperty("type", list.get(0).getClass().getName());
            json.add("data", gson.toJsonTree(list));
        }
        putString(key, json.toString());
    }

    /**
     * The list saved under the key, or an empty list.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getDataList(String key) {
        String text = getString(key);
        try {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            if (json.has("type") && json.has("data")) {
                Class<?> type = Class.forName(json.get("type").getAsString());
                return (List<T>) gson.fromJson(json.get("data"), TypeToken.getParameterized(ArrayList.class, type).getType());
            }
        } catch (Exception e) {
            // nothing usable saved
        }
        return new ArrayList<>();
    }

    public void putTreeMap(String key, TreeMap<String, String> map) {
        putString(key, gson.toJson(map));
    }

    /**
     * The map saved under the key, or an empty map.
     */
    public TreeMap<String, String> getTreeMap(String key) {
        String text = getString(key);
        TreeMap<String, String> map = null;
        try {
            map = gson.fromJson(text, new TypeToken<TreeMap<String, String>>() {
            }.getType());
        } catch (Exception e) {
            // nothing usable saved
        }
        return map == null ? new TreeMap<String, String>() : map;
    }
}
