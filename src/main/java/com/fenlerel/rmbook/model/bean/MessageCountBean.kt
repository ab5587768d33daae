/*
 * Holds message counters for two groups, hd and sys, as decoded by Gson.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

/**
 * The totals are Strings but the unread counts are Ints, so comparing them needs a conversion
 * first.
 */
data class MessageCountBean(
    @SerializedName("hd_count")
    val hdCount: String,
    @SerializedName("hd_unread_count")
    val hdUnreadCount: Int,
    @SerializedName("sys_count")
    val sysCount: String,
    @SerializedName("sys_unread_count")
    val sysUnreadCount: Int
)
