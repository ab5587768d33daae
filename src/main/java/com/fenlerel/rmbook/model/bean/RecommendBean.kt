/*
 * Groups recommended books under a named section, and Gson fills bookItem from the JSON key
 * dataItem.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

data class RecommendBean(
        @SerializedName("dataItem") val bookItem: List<BookBean>,
        @SerializedName("name") val name: String,
        @SerializedName("id") val id: String
)
