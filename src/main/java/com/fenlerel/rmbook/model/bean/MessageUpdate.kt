/*
 * Request body for MessageServer.updateMessage that sets one message's status by its id and type.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

data class MessageUpdate(
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("status")
    val status: Int
)
