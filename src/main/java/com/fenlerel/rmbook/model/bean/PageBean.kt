/*
 * Holds paging and sort details, all as Gson-mapped strings, and is Serializable so the object can
 * go through Java serialization.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PageBean(
        @SerializedName("page_index") val page_index: String,
        @SerializedName("page_size") val page_size: String,
        @SerializedName("totalCount") val totalCount: String,
        @SerializedName("pageCount") val pageCount: String,
        @SerializedName("orderType") val orderType: String,
        @SerializedName("orderField") var orderField: String
) : Serializable
