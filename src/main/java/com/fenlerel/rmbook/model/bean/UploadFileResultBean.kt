/*
 * An upload result in which Gson maps JSON "path" to savePath and "plainUrl" to weburl.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

data class UploadFileResultBean(
    @SerializedName("path")
    val savePath: String,
    @SerializedName("plainUrl")
    val weburl:String
)
