/*
 * Caches the book city tab list as JSON under one SharedPreferences key and checks new lists
 * against it. changed reads the stored copy through getCache, so saveCache must run afterwards for
 * the next check to see the new list.
 */
package com.fenlerel.rmbook.model

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jc.base.util.SPUtils
import com.fenlerel.rmbook.model.bean.BookCityPlatformBean

import java.lang.reflect.Type

class BookCityTabDateCatchMode {

    fun getCache(): List<BookCityPlatformBean>? {
        val cacheJson = SPUtils.getDefault().sp.getString("book_city_tab_cache", "")
        if (TextUtils.isEmpty(cacheJson)) {
            return null
        }
        // The TypeToken keeps the generic element type, so Gson builds BookCityPlatformBean
        // objects.
        val type: Type = object : TypeToken<List<BookCityPlatformBean>>() {}.type
        val gson = Gson()
        return gson.fromJson(cacheJson, type)
    }

    fun saveCache(data: List<BookCityPlatformBean>?) {
        if (data != null) {
            SPUtils.getDefault().putString("book_city_tab_cache", Gson().toJson(data), false)
        }
    }

    fun changed(newData: List<BookCityPlatformBean>): Boolean {
        // A missing or empty cache counts as changed.
        val cacheData = getCache() ?: return true
        if (cacheData.size != newData.size) {
            return true
        }
        val size = newData.size
        for (i in 0 until size) {
            // Only names are compared, in order. The same names in a different order count as
            // changed, but a difference in any other field does not.
            if (cacheData[i].name != newData[i].name) {
                return true
            }
        }
        return false
    }

}
