/*
 * Holds one ad entry parsed by Gson that can be passed between components as Serializable. When
 * jumpData is present, it says where a tap leads.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The default of 5 for sleep applies to Kotlin constructor calls. Gson may leave it 0 when the key
 * is absent.
 */
data class AdBean(
    @SerializedName("id")
    val id: Int,
    @SerializedName("material_id")
    val materialId: Int,
    @SerializedName("slot_id")
    val slotId: String,
    @SerializedName("sleep")
    val sleep: Int = 5,
    @SerializedName("title")
    val title: String,
    @SerializedName("desc")
    val desc: String,
    @SerializedName("sub_desc")
    val subDesc: String,
    @SerializedName("url")
    var url: String,
    @SerializedName("style")
    val style: Int,
    @SerializedName("jump_data")
    val jumpData: AdJumpData?
): Serializable
