package com.jc.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jc.base.model.APPConfig;

/**
 * A named SharedPreferences store. getDefault() and getInstance() are the same store,
 * APPConfig.SP.SP_NAME. sp, preferences and sharedPreferences are the same SharedPreferences.
 */
public final class SPUtils {

    public final SharedPreferences sp;
    public final SharedPreferences preferences;
    public final SharedPreferences sharedPreferences;

    private SPUtils(String name) {
        sp = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
        preferences = sp;
        sharedPreferences = sp;
    }

    public static SPUtils getDefault() {
        return getInstance(APPConfig.SP.SP_NAME);
    }

    public static SPUtils getInstance() {
        return getInstance(APPConfig.SP.SP_NAME);
    }

    public static SPUtils getInstance(String name) {
        // The platform keeps one SharedPreferences per name, so every wrapper of a name shares it.
        return new SPUtils(name);
    }

    /**
     * Writes at once with isCommit, else in the background.
     */
    public void put(String key, String value, boolean isCommit) {
        SharedPreferences.Editor editor = sp.edit().putString(key, value);
        if (isCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void putString(String key, String value, boolean isCommit) {
        put(key, value, isCommit);
    }

    /**
     * -1 when the key is not set.
     */
    public int getInt(String key) {
        return sp.getInt(key, -1);
    }
}
