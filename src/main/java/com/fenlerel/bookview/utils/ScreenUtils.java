/*
 * Unit conversions and screen measurements. Each static one reads resources and DisplayMetrics
 * from BaseApplication's application context, so results reflect app-wide metrics rather than a
 * given window. Navigation bar detection combines a framework bool resource with a system property
 * override, and both getNavigationBarHeight and isNavigationBarShowing depend on that check.
 */
package com.fenlerel.bookview.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jc.base.BaseApplication;

import java.lang.reflect.Method;


/**
 * Screen控制
 */
public class ScreenUtils {


    /**
     * dp转px
     */
    public static int dpToPx(int dpVal) {
        // applyDimension multiplies by the display density and the cast truncates; e.g. 10dp at
        // density 2.75 gives 27.5, then 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getDisplayMetrics());
    }

    /**
     * dp转px
     */
    public static int dpToPxf(float dpVal) {
        // Same as dpToPx but for fractional input; e.g. 1.5dp at density 3.0 gives 4.5, then 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getDisplayMetrics());
    }

    /**
     * sp转px
     */
    public static int spToPx(int spVal) {
        // Uses scaledDensity, so the result also follows the user's font scale setting.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, getDisplayMetrics());
    }

    /**
     * px转dp
     */
    public static int pxToDp(int pxVal) {
        final float scale = getDisplayMetrics().density;
        // Truncating division, so round trips can lose a unit: 10dp at density 2.75 becomes 27px,
        // then 27 / 2.75 = 9.8, giving 9dp.
        return (int) (pxVal / scale);
    }

    /**
     * px转sp
     */
    public static int pxToSp(int pxVal) {
        return (int) (pxVal / getDisplayMetrics().scaledDensity);
    }

    /**
     * 获取app size
     */
    public static int[] getAppSize() {
        // size[0] is width and size[1] is height, both taken from the application metrics rather
        // than the real display size.
        int[] size = new int[2];
        DisplayMetrics dm = getDisplayMetrics();
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
        return size;
    }

    public static int[] getScreenSize(AppCompatActivity activity) {

        // The decor view reports 0 for both sizes until the window has been laid out.
        View rootview = activity.getWindow().getDecorView();
        int screenMeasuredWidth = rootview.getWidth();
        int screenMeasuredHeight = rootview.getHeight();
        int[] size = new int[2];
        size[0] = screenMeasuredWidth;
        size[1] = screenMeasuredHeight;
        return size;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }

    /**
     * setSystemUiVisibility replaces all UI visibility flags with the single one given, clearing
     * any others set earlier. This is an instance method, so it needs a ScreenUtils object.
     */
    public void changeStatusBarTextImgColor(AppCompatActivity activity, boolean isBlack) {
        // 如果亮色设置状态栏文字为黑色
        if (isBlack) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            //如果暗色，设置状态栏文字为白色
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }


    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        Resources resources = BaseApplication.getContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


    /**
     * 获取导航栏高度，如果没有导航栏，则return 0
     */
    public static int getNavigationBarHeight() {
        Resources resources = BaseApplication.getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int navigationBarHeight = 0;
        // Returns the dimen only when the framework defines it and hasNavigationBar agrees;
        // otherwise it returns 0.
        if (resourceId > 0 && hasNavigationBar()) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }

        return navigationBarHeight;
    }

    /**
     * 是否有底部导航栏
     */
    public static boolean hasNavigationBar() {

        boolean hasNavigationBar = false;
        Resources rs = BaseApplication.getContext().getResources();
        // The framework bool is the starting answer, and it stays false if the resource is absent.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is hidden, so it is reached by reflection. "1" forces no bar, "0"
            // forces a bar, and any other value keeps the resource answer. Any reflection failure
            // is swallowed and also keeps the resource answer.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    /**
     * Returns false at once when hasNavigationBar is false. Otherwise it chooses a Settings.Global
     * key by brand, compared case-insensitively, and unknown brands fall back to
     * "navigationbar_is_min".
     */
    public static boolean isNavigationBarShowing(Context context) {
        boolean show = false;
        if (hasNavigationBar()) {
            int sdkVersion = Build.VERSION.SDK_INT;
            String brand = Build.BRAND;
            String key = "force_fsg_nav_bar";
            if (brand.equalsIgnoreCase("HUAWEI")) {//特别注意华为手机是否有虚拟按键
                key = "navigationbar_is_min";
            } else if (brand.equalsIgnoreCase("XIAOMI")) {
                key = "force_fsg_nav_bar";
            } else if (brand.equalsIgnoreCase("VIVO")) {
                key = "navigation_gesture_on";
            } else if (brand.equalsIgnoreCase("OPPO")) {
                key = "navigation_gesture_on";
            } else {
                key = "navigationbar_is_min";
            }
            //只有值为0才为显示
            show = Settings.Global.getInt(context.getContentResolver(), key, 0) == 0;
        }
        return show;
    }


}
