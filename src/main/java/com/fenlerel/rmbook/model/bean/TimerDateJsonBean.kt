/*
 * Holds a daily time window from fromHour:fromMinute to toHour:toMinute, formats each end as a
 * 12-hour label with a morning or afternoon prefix, and checks clock times against the window.
 * isInTime and getCloseTimeMinute both convert times to minutes since midnight, and treat an end
 * earlier than the start as a window that crosses midnight.
 */
package com.fenlerel.rmbook.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 记录的时间点数据
 */
data class TimerDateJsonBean(
    @SerializedName("fromHour") val fromHour: Int,
    @SerializedName("fromMinute") val fromMinute: Int,
    @SerializedName("toHour") val toHour: Int,
    @SerializedName("toMinute") val toMinute: Int
) {
    fun getFormFromTime(): String {
        // Minutes are not zero-padded, so 14:05 gives "下午 2:5", and hour 12 stays 12 under the
        // afternoon prefix.
        return if (fromHour > 12) StringBuilder("下午 ")
            .append(fromHour - 12)
            .append(':')
            .append(fromMinute)
            .toString()
        else (if (fromHour == 12) StringBuilder("下午 ") else StringBuilder("上午 ")).append(
            fromHour
        )
            .append(':')
            .append(fromMinute)
            .toString()
    }

    fun getFormToime(): String {
        return if (toHour > 12) StringBuilder("下午 ")
            .append(toHour - 12)
            .append(':')
            .append(toMinute)
            .toString()
        else (if (toHour == 12) StringBuilder("下午 ") else StringBuilder("上午 ")).append(
            toHour
        )
            .append(':')
            .append(toMinute)
            .toString()
    }

    /**
     * 比较hour是否在范围内
     */
    fun isInTime(hour: Int, minute: Int): Boolean {

        val fromInTotalMinutes = fromHour * 60 + fromMinute
        val toInTotalMinutes = toHour * 60 + toMinute
        val currentInTotalMinutes = hour * 60 + minute

        // When both ends are equal, value is 0, so neither branch runs and the result is false.
        val value = toInTotalMinutes - fromInTotalMinutes
        val isForward = value > 0
        val isOvernight = value < 0
        if (isForward) {//开始时间小于结束时间时
            if (currentInTotalMinutes >= fromInTotalMinutes && currentInTotalMinutes <= toInTotalMinutes)
                return true
        } else if (isOvernight) {//跨凌晨时
            // For 22:00–06:00, 23:30 (1410) matches here and 05:59 (359) matches below, while
            // 06:00 (360) does not, because this end is exclusive.
            if (currentInTotalMinutes >= fromInTotalMinutes
                && currentInTotalMinutes <= 24 * 60
            ) {
                return true
            } else if (currentInTotalMinutes >= 0
                && currentInTotalMinutes < toInTotalMinutes
            ) {
                return true
            }
        }

        return false
    }

    /**
     * 计算要关闭倒计时的时间
     */
    fun getCloseTimeMinute(hour: Int, minute: Int): Int {
        val fromInTotalMinutes = fromHour * 60 + fromMinute
        val toInTotalMinutes = toHour * 60 + toMinute
        val currentInTotalMinutes = hour * 60 + minute
        return if (fromInTotalMinutes < toInTotalMinutes) {//14:00---16:00
            toInTotalMinutes - currentInTotalMinutes
        } else {//16:00---14:00
            // Returns the whole window length whatever the current time is: 22:00–06:00 gives 1440
            // − 1320 + 360 = 480.
            24 * 60 - fromInTotalMinutes + toInTotalMinutes
        }
    }
}
