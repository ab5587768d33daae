/*
 * Holds a signed-in user's account, tokens, id and profile as a Serializable value that Gson maps
 * by the @SerializedName keys. Note that avatar reads the "icon" key. Equality compares all seven
 * properties, and isBoy reads gender.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 用户信息
 */
data class UserInfo(
    @SerializedName("account")
    val account: String,

    /**
     * 认证标识
     */
    @SerializedName("authorization")
    val authorization: String,

    /**
     * 刷新Token
     */
    @SerializedName("refreshToken")
    val refreshToken: String,

    @SerializedName("id")
    val id: Int,

    @SerializedName("nickName")
    var nickName: String,

    /**
     * 1 -男
     */
    @SerializedName("gender")
    var gender: Int,

    @SerializedName("icon")
    var avatar: String?
) : Serializable {

    /**
     * The same reference returns true at once. Otherwise every property, both tokens included,
     * must match, so the same user after a token refresh is no longer equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other !is UserInfo) return false
            if (account != other.account) return false
            if (authorization != other.authorization) return false
            if (refreshToken != other.refreshToken) return false
            if (id != other.id) return false
            if (nickName != other.nickName) return false
            if (gender != other.gender) return false
            if (avatar != other.avatar) return false
        }
        return true
    }

    /**
     * Only gender 1 counts as male; 0 or any other value gives false.
     */
    fun isBoy(): Boolean {
        return gender == 1
    }

}
