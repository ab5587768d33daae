package com.fenlerel.rmbook.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks for the apps the share sheet hands over to.
 */
public class ShareToastUtil {

    /**
     * Whether the app with this package name is installed.
     */
    public static boolean isClientAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
