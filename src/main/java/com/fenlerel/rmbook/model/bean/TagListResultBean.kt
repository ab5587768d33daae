package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 获取标签下的书籍列表 list接口返回数据
 */
data class TagListResultBean(
    @SerializedName("page_index")
    val page_index: String,
    @SerializedName("page_size")
    val page_size: String,
    @SerializedName("grid_data")
    val gridData: List<BookBean>
) :Serializable
