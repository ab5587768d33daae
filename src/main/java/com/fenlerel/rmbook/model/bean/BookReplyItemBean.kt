/*
 * Carries one book comment as Gson reads it from JSON; only likes and is_like are var, so the like
 * state can be updated in place after loading.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 书籍评论的每个评论的bean
 */
data class BookReplyItemBean(@SerializedName("avatar") val avatar: String,
                             @SerializedName("comments") val comments: String,
                             @SerializedName("createtime") val createtime: String,
                             @SerializedName("likes") var likes: String,
                             @SerializedName("member_id") val memberId: String,
                             @SerializedName("message") val message: String,
                             @SerializedName("nick_name") val nickname: String,
                             @SerializedName("rid") val rid: String,
                             @SerializedName("score") val score: Float,
                             @SerializedName("tid") val tid: String,
                             @SerializedName("is_own") val isOwn: Int,
                             @SerializedName("is_like") var is_like: String) {
    /**
     * Treats the string flag is_like as liked only when it is exactly "1"; any other value, such
     * as "0" or "true", counts as not liked.
     */
    fun isLike(): Boolean {
        return is_like == "1"
    }
}
