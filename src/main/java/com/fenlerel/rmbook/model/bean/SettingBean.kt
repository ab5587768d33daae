/*
 * Holds three strings Gson maps from JSON, and adds a type=app query parameter to any URL it is
 * given.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

data class SettingBean(
    @SerializedName("PrivacyPolicy")
    val privacyPolicy: String,
    @SerializedName("UserAgreement")
    val userAgreement: String,
    @SerializedName("TortComplain")
    val tortComplain: String
) {
    /**
     * Null or empty input returns an empty string; "a?x=1" becomes "a?x=1&type=app" and "a"
     * becomes "a?type=app".
     */
    fun addUrlAppParam(url: String?): String {
        var openUrl = ""
        if (!url.isNullOrEmpty()) {
            openUrl = if (url.contains("?")) StringBuilder(url).append("&type=app")
                .toString()
            else StringBuilder(url).append("?type=app").toString()
        }
        return openUrl
    }
}
