/*
 * Holds one entry of a book list's details as Gson maps it from JSON, with all its cover images
 * packed into one comma-separated string.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 书单详情的每个bean
 */
data class BookMenuItemBean(@SerializedName("id") val id: String,
                            @SerializedName("book_Number") val bookNumber: Int,
                            @SerializedName("collect_Number") val collectNumber: Int,
                            @SerializedName("description") val description: String,
                            @SerializedName("imagesUrl") val imagesUrl: String,
                            @SerializedName("name") val name: String): Serializable {
    /**
     * Splits imagesUrl at every comma without trimming, so "a,b" gives two items and "a,,b" gives
     * three, one of them empty.
     */
    fun getImageList(): List<String> {
        return imagesUrl.split(",")
    }
}
