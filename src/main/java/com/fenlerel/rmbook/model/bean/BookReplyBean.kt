package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 书籍评论的bean
 */
data class BookReplyBean(@SerializedName("count") val count: Int,
                         @SerializedName("list") val list: MutableList<BookReplyItemBean>,
                         @SerializedName("number_parts") val numberParts: Int,
                         @SerializedName("score_avg") val scoreAvg: Double,
                         @SerializedName("score_list") val scoreList: ScoreBean)
