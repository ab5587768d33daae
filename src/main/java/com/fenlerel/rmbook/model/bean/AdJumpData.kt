/*
 * Pairs a jump type code with its parameters, nested in AdBean.jumpData.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AdJumpData (
    @SerializedName("jump_type")
    val jumpType: Int,
    @SerializedName("jump_params")
    val jumpParams: AdJumpParams

):Serializable
