/*
 * A serializable tab entry with an id, icon, name and related name, each mapped by Gson from the
 * matching JSON key.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TitleTabBean(
    @SerializedName("id")
    val id: Int,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("relatedName")
    val relatedName: String
):Serializable
