/*
 * Carries the link and package name for an ad's jump action.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AdJumpParams(
    @SerializedName("link")
    val link: String,
    @SerializedName("package")
    val packageName: String
) :Serializable
