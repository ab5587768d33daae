/*
 * Sends an error-level message to the Android log; a null message is logged as "null".
 */
package com.fenlerel.bookview.utils;

import android.util.Log;

/**
 * The reader's log.
 */
public class NBLogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
