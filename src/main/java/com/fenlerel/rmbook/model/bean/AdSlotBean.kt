package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 广告位
 */
data class AdSlotBean(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("desc")
    val desc: String,
    @SerializedName("mark")
    val mark: String,
    @SerializedName("status")
    val status: Int
)
