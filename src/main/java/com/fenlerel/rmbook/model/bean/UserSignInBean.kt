/*
 * Sign-in request body that Gson writes under the @SerializedName keys. When the caller omits
 * them, gender defaults to 0 and os defaults to 1. account, code, getuiCid, appGuid and
 * deviceModel have no defaults and must always be passed.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 登录
 */
data class UserSignInBean(
    @SerializedName("account")
    val account: String,

    @SerializedName("code")
    val code: String,

    @SerializedName("gender")
    val gender: Int = 0,

    @SerializedName("getuiCid")
    val getuiCid: String,

    @SerializedName("appGuid")
    val appGuid: String,

    @SerializedName("os")
    val os: Int = 1,

    @SerializedName("deviceModel")
    val deviceModel: String
) {


    /**
     * The same reference returns true. Otherwise all seven fields must match, defaults included:
     * beans differing only in os 1 versus 2 are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other !is UserSignInBean) return false
            if (account != other.account) return false
            if (code != other.code) return false
            if (gender != other.gender) return false
            if (getuiCid != other.getuiCid) return false
            if (appGuid != other.appGuid) return false
            if (os != other.os) return false
            if (deviceModel != other.deviceModel) return false
        }
        return true
    }
}
