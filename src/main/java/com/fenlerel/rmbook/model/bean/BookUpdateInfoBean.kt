/*
 * Holds one book's latest-update record, which Gson reads from JSON using the key named in each
 * @SerializedName annotation.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

/**
 * lastTime is kept as a String and minute as a Long, with no parsing here; chapter_quantity keeps
 * the JSON spelling as its property name.
 */
data class BookUpdateInfoBean(
    @SerializedName("book_chapter_name")
    val bookChapterName: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("last_time")
    val lastTime: String,
    @SerializedName("minute")
    val minute: Long,
    @SerializedName("status")
    val status: String,
    @SerializedName("chapter_quantity")
    val chapter_quantity: Int,
    @SerializedName("book_imgurl")
    val bookImgUrl: String,
    @SerializedName("book_name")
    val bookName: String
)
