/*
 * Holds getuiCid and appGuid, mapped by Gson under identical JSON keys.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

data class RefreshTokenBean(
        @SerializedName("getuiCid") val getuiCid: String,
        @SerializedName("appGuid") val appGuid: String
)
