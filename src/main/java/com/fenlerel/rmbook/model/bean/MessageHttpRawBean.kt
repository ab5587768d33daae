/*
 * Gson mapping of one page of messages from the server: the rows in gridData, plus the sort field,
 * sort direction and paging counters returned with them.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

data class MessageHttpRawBean(
    @SerializedName("grid_data")
    val gridData: List<MessageItemBean>,
    @SerializedName("order_field")
    val orderField: String,
    @SerializedName("order_type")
    val orderType: String,
    @SerializedName("page_count")
    val pageCount: Int,
    @SerializedName("page_index")
    val pageIndex: Int,
    @SerializedName("page_size")
    val pageSize: Int,
    @SerializedName("total_count")
    val totalCount: Int
)
