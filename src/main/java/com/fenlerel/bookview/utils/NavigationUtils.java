package com.fenlerel.bookview.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Whether the activity's display has a navigation bar taking up room.
 */
public class NavigationUtils {

    /**
     * True when the real display is larger than the area the app gets, in either direction.
     */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics app = new DisplayMetrics();
        display.getMetrics(app);
        return real.heightPixels > app.heightPixels || real.widthPixels > app.widthPixels;
    }
}
