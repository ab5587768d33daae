package com.fenlerel.bookview.utils;

import android.app.Activity;
import android.content.Context;
import android.icu.text.Transliterator;
import android.os.Build;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers of the reader: time labels and simplified/traditional Chinese.
 */
public class StringUtils {
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 12 * MONTH;

    /**
     * How long ago a "yyyy-MM-dd HH:mm:ss" time was: 刚刚, N分钟前, N小时前, N天前, N月前 or N年前
     * (30-day months); "" for a missing or unreadable time.
     */
    public static String getToTodayTime(String time) {
        if (time == null || time.isEmpty()) {
            return "";
        }
        long then;
        try {
            then = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return "";
        }
        long span = System.currentTimeMillis() - then;
        if (span < 2 * MINUTE) {
            return "刚刚";
        } else if (span < HOUR) {
            return span / MINUTE + "分钟前";
        } else if (span < DAY) {
            return span / HOUR + "小时前";
        } else if (span < MONTH) {
            return span / DAY + "天前";
        } else if (span < YEAR) {
            return span / MONTH + "月前";
        }
        return span / YEAR + "年前";
    }

    /**
     * When the text was last read: "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd".
     */
    public static String getReadHistoryTimeFormat(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Seconds as "mm:ss", e.g. 125 gives "02:05".
     */
    public static String formatTimeS(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Dims (alpha &lt; 1) or restores (1) the activity's window behind a popup.
     */
    public static void backgroundAlpha(float bgAlpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Gives the text in traditional characters when the context's locale uses them (Taiwan,
     * Hong Kong, Macau or the Hant script), else as it is.
     */
    public static String convertCC(String input, Context context) {
        if (input == null || input.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return input;
        }
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String country = locale.getCountry();
        boolean traditional = "Hant".equals(locale.getScript())
                || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
        if (!traditional) {
            return input;
        }
        return Transliterator.getInstance("Hans-Hant").transliterate(input);
    }
}
