package com.fenlerel.rmbook.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small text and time formatting helpers.
 */
public class StringUtils {

    /**
     * Whole seconds of a duration in milliseconds, as plain digits (61500 gives "62"), so callers can
     * parse it back to a number.
     */
    public static String stringForTime(int timeMs) {
        return String.valueOf((timeMs + 500) / 1000);
    }

    /**
     * Time since a "yyyy-MM-dd HH:mm:ss" stamp, as ViewUtil words it.
     */
    public static String getToTodayTime(String formatTimeStr) {
        return ViewUtil.Companion.getToTodayTime(formatTimeStr);
    }

    /**
     * Seconds as mm:ss, or h:mm:ss from one hour on.
     */
    public static String formatTimeS(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs);
    }

    /**
     * The app has no setting for another script, so text is shown as the server sends it.
     */
    public static String convertCC(String input, Context context) {
        return input == null ? "" : input;
    }

    /**
     * Dims (below 1) or restores (1) everything behind the activity's window content.
     */
    public static void backgroundAlpha(float bgAlpha, Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = bgAlpha;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * A read time in milliseconds as "yyyy-MM-dd HH:mm"; 0 (never read) gives "".
     */
    public static String getReadHistoryTimeFormat(long timeMillis) {
        if (timeMillis <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
