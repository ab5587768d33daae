/*
 * Gson-serialized type and status pair that carries no message id.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

data class MessageUpdateUnreadAll(
    @SerializedName("type")
    val type: Int,
    @SerializedName("status")
    val status: Int
)
