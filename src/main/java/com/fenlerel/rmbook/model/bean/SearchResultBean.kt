/*
 * Holds one page of book search results with its sort and paging details, and unlike PageBean the
 * paging values arrive as Int.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

data class SearchResultBean(
        @SerializedName("gridData")
        val gridData: List<BookBean>,
        @SerializedName("orderField")
        val orderField: String,
        @SerializedName("orderType")
        val orderType: String,
        @SerializedName("pageCount")
        val pageCount: Int,
        @SerializedName("pageIndex")
        val pageIndex: Int,
        @SerializedName("pageSize")
        val pageSize: Int,
        @SerializedName("totalCount")
        val totalCount: Int
)
