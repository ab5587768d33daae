/*
 * Companion helpers that turn a minute count or a "yyyy-MM-dd HH:mm:ss" time into an age label
 * ending in 更新, and adjust a view's height or top margin.
 */
package com.fenlerel.rmbook.utils

import android.view.View
import android.view.ViewGroup
import com.jc.base.util.TimeUtils

class ViewUtil {

    companion object {
        //返回距今多长时间
        fun getToTodayTime(minute: Long): String? {
            var backStr = ""
            if (minute < 60) {
                // Values of 1 or less, including negative ones, give 刚刚.
                backStr  = if (minute <= 1) {
                    "刚刚"
                } else {
                    "${minute}分钟前"
                }
            } else if (minute >= 60 && minute < 60 * 24) {
                // Integer division truncates; for example, 150 minutes gives 2小时前更新.
                backStr = "${minute / 60}小时前"
            } else if (minute >= 60 * 24 && minute < 60 * 24 * 30) {
                backStr = "${minute / (60 * 24)}天前"
            } else if (minute >= 60 * 24 * 30 && minute < 12 * 60 * 24 * 30) {
                backStr = "${minute / (60 * 24 * 30)}月前"
            } else if (minute < 12 * 60 * 24 * 30) {
                backStr = ""
            } else {
                // A year counts as 12 thirty-day months, which is 518400 minutes.
                backStr = "${minute / (12 * 60 * 24 * 30)}年前"
            }
            return "${backStr}更新"
        }

        //返回距今多长时间
        fun getToTodayTime(formateTimeStr: String?): String? {
            if (formateTimeStr == null) {
                return ""
            }
            // 60000 ms is one minute, so the span is in minutes; it is negated before the overload
            // uses it.
            return getToTodayTime(-TimeUtils.getTimeSpanByNow(TimeUtils.string2Millis(formateTimeStr, "yyyy-MM-dd HH:mm:ss"), 60000))
        }

        fun setStatusHeigth(view: View, top: Int) {
            val params = view.layoutParams
            // Adds to the current height rather than replacing it, so a second call adds again.
            params.height += top
            view.layoutParams = params
        }

        fun setViewMarginTop(view: View, top: Int) {
            val params = view.layoutParams
            // Replaces the top margin; params of any other type are left unchanged.
            if (params is ViewGroup.MarginLayoutParams) {
                params.topMargin = top
            }
        }
    }

}
