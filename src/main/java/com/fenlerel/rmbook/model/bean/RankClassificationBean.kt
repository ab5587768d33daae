/*
 * Describes one ranking category read by Gson, with the JSON key img_url mapped to imgUrl.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RankClassificationBean(
        @SerializedName("id") val id: String,
        @SerializedName("img_url") val imgUrl: String,
        @SerializedName("name") val name: String,
        @SerializedName("top") val top: String
) : Serializable
