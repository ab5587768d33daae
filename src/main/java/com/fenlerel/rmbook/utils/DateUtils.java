/*
 * Formats a millisecond timestamp for display. A time that falls today or yesterday gets the label
 * 今天 or 昨天 and only its hour and minute; any other time gets the full date. Days are compared by
 * year and day of the year in the default time zone.
 */
package com.fenlerel.rmbook.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public  static String getDateToString(long time, String format) {
        Date d = new Date(time);
        // The pattern "D" yields the day of the year, from 1 to 366, so comparing days only needs
        // the year and this number.
        int dateYear = Integer.valueOf(new SimpleDateFormat("yyyy").format(d));
        int dateDay = Integer.valueOf(new SimpleDateFormat("D").format(d));
        Date now = new Date(System.currentTimeMillis());
        int currentYear = Integer.valueOf(new SimpleDateFormat("yyyy").format(now));
        int currentDay = Integer.valueOf(new SimpleDateFormat("D").format(now));
        int dateOff = currentYear - dateYear;
        String prefix = "";
        if (dateOff == 1) {
            int days;
            // 上一年的总天数
            if (dateYear % 400 == 0 || (dateYear % 4 == 0 && dateYear % 100 != 0)) {
                // 闰年
                days = 366;
            } else {
                // 平年
                days = 365;
            }
            // Across a year boundary, yesterday can only be the last day of last year seen from
            // day 1. For example, a time on day 365 of a common year, viewed on day 1 of the next
            // year, gives 昨天.
            if ((currentDay == 1 && dateDay == days)) {
                prefix = "昨天";
            }
        } else if (dateOff == 0) {
            // Within one year the day difference decides: 0 gives 今天, 1 gives 昨天, and any other
            // value, including times later than now, falls through to the full date.
            int off = currentDay - dateDay;
            if (off == 1) {
                prefix = "昨天";
            }
            if (off == 0) {
                prefix = "今天";
            }
        }
        // The output pattern is picked here from whether a prefix was set, whatever format holds
        // on entry, giving for example "昨天 09:05" or a full "yyyy-MM-dd HH:mm" string.
        if (TextUtils.isEmpty(prefix)) {
            // 获取日期
            format = "yyyy-MM-dd HH:mm";
            return new SimpleDateFormat(format).format(d);
        } else {
            // 获取时间
            format = "HH:mm";
            return prefix + " " + new SimpleDateFormat(format).format(d);
        }

    }
}
