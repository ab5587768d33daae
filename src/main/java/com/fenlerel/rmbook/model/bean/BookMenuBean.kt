package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 头部的书单列表bean
 */
data class BookMenuBean(@SerializedName("id") val id: Int,
                        @SerializedName("img_url") val img_url: String,
                        @SerializedName("name") val name: String): Serializable
