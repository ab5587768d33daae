/*
 * Wraps the book list from the JSON key grid_data and exposes it as bookList.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

data class ClassifySameRecommendResultBean(
    @SerializedName("grid_data")
    val bookList: List<BookBean>
)
