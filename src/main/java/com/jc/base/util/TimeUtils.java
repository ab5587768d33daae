package com.jc.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Whether the time in milliseconds falls on today's date, in the default time zone.
     */
    public static boolean isToday(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * (millis - now) in the given unit of milliseconds (60000 = minutes); negative for the past.
     */
    public static long getTimeSpanByNow(long millis, int unit) {
        return (millis - System.currentTimeMillis()) / unit;
    }

    /**
     * The time in milliseconds of a date text in the given pattern; -1 when it does not parse.
     */
    public static long string2Millis(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }
}
