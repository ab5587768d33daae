/*
 * Maps the JSON keys one through five to strings, with constructor order five, four, one, three,
 * two rather than numeric.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

data class ScoreBean(
        @SerializedName("five") val five: String,
        @SerializedName("four") val four: String,
        @SerializedName("one") val one: String,
        @SerializedName("three") val three: String,
        @SerializedName("two") val two: String
)
