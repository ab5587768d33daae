/*
 * Toggles the navigation bar through the decor view's system UI flags. Both calls keep the stable,
 * hide-navigation layout flags set, so the content keeps its size whether or not the bar is shown.
 */
package com.fenlerel.bookview.utils;

import android.app.Activity;
import android.view.View;

/**
 * Shows or hides the navigation bar while keeping the layout stable.
 */
public class SystemBarUtils {

    private static final int UI_HIDE_NAV = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private static final int UI_STABLE_NAV = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    public static void hideStableNavBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Flags already set are kept. Sticky immersive lets a swipe bring the bar back for a
        // moment.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | UI_STABLE_NAV | UI_HIDE_NAV);
    }

    public static void showStableNavBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Only the hide flags are cleared; the layout flags stay set.
        decor.setSystemUiVisibility((decor.getSystemUiVisibility() | UI_STABLE_NAV) & ~UI_HIDE_NAV);
    }
}
