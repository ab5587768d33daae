/*
 * Gson mapping of a topic reply with the book name, a nickname and the from and to texts.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

data class MessageTopicReplyItem(
    @SerializedName("bookName")
    val bookName: String,
    @SerializedName("fromText")
    val fromText: String,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("ToText")
    val toText: String
)
