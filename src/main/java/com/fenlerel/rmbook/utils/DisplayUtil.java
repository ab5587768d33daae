/*
 * Converts dp to pixels with the display density.
 */
package com.fenlerel.rmbook.utils;

import android.content.Context;

/**
 * dp and px conversions.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds: 15 dp at density 1.5 is 22.5, giving 23.
        return (int) (dpValue * scale + 0.5f);
    }
}
