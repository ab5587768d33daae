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
        // This is a plain String comparison, character by character, not numeric. It forces an
        // update when the app's version name sorts before minVersion.
        return AppUtils.getAppVersionName().compareTo(minVersion) < 0
    }

    /**
     * 是否有新版本
     */
    fun isNeedUpdate(): Boolean {
        // Uses the same string ordering as above, against newVersion.
        return AppUtils.getAppVersionName().compareTo(newVersion) < 0

    }
}
