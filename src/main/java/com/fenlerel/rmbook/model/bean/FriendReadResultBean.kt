/*
 * Pairs the grid_data book list with its PageBean paging details, both read by Gson.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

data class FriendReadResultBean(
    @SerializedName("grid_data")
    val data: List<BookBean>,
    @SerializedName("page")
    val page: PageBean
)
