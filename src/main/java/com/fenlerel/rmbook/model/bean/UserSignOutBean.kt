/*
 * Sign-out request body carrying getuiCid and appGuid under the same JSON keys as sign-in.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 退出登录
 */
data class UserSignOutBean(
    @SerializedName("getuiCid")
    val getuiCid: String,

    @SerializedName("appGuid")
    val appGuid: String
) {


    /**
     * Equal when it is the same reference or when both fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other !is UserSignOutBean) return false
            if (getuiCid != other.getuiCid) return false
            if (appGuid != other.appGuid) return false
        }
        return true
    }

}
