package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName
import com.jc.base.util.AppUtils
import java.io.Serializable

data class UpdateMessageBean(
    @SerializedName("apk_url")
    val apkUrl: String,
    @SerializedName("min_version")
    val minVersion: String,
    @SerializedName("new_version")
    val newVersion: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("update_description")
    val updateDescription: String
) : Serializable {

    /**
     * 强制更新
     * @return Boolean
     */
    fun isForceUpdate(): Boolean {
        // The parts between dots compare as numbers, so 1.10.0 comes after 1.9.0. It forces an
        // update when the app's version name comes before minVersion.
        return compareVersion(AppUtils.getAppVersionName(), minVersion) < 0
    }

    /**
     * 是否有新版本
     */
    fun isNeedUpdate(): Boolean {
        // Uses the same ordering as above, against newVersion.
        return compareVersion(AppUtils.getAppVersionName(), newVersion) < 0

    }

    /**
     * Compares part by part, each by its leading digits; a missing part counts as 0.
     */
    private fun compareVersion(version: String, other: String): Int {
        val a = version.split('.')
        val b = other.split('.')
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = part(a.getOrNull(i)) - part(b.getOrNull(i))
            if (diff != 0) return diff
        }
        return 0
    }

    private fun part(text: String?): Int = text?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
}
