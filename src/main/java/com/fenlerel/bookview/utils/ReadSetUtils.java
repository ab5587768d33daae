/*
 * Static helpers for a reading screen. They step chapters on a page loader and keep a chapter list
 * adapter in sync, start a detail screen by intent action, and drive system bar visibility through
 * ImmersionBar. They also detect a navigation bar, place the bottom menu above it, and set window
 * brightness on a 0..255 scale. The four animation fields are shared process-wide and stay null
 * until initMenuAnim has run, so it must be called before they are used.
 */
package com.fenlerel.bookview.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.fenlerel.bookview.R;
import com.fenlerel.bookview.view.adapter.CategoryAdapter;
import com.fenlerel.bookview.widget.page.PageLoader;

public class ReadSetUtils {
    public static Animation mTopInAnim;
    public static Animation mTopOutAnim;
    public static Animation mBottomInAnim;
    public static Animation mBottomOutAnim;

    /**
     * The adapter is updated only when skipNextChapter returns true, so a failed skip leaves the
     * adapter's chapter selection unchanged.
     */
    public static void goNextChapter(PageLoader mPageLoader, CategoryAdapter mCategoryAdapter) {
        // 切换Chapter
        if (mPageLoader.skipNextChapter()) {
            mCategoryAdapter.setChapter(mPageLoader.getChapterPos());
        }
    }

    public static void goPreChapter(PageLoader mPageLoader, CategoryAdapter mCategoryAdapter) {
        if (mPageLoader.skipPreChapter()) {
            mCategoryAdapter.setChapter(mPageLoader.getChapterPos());
        }
    }

    /**
     * No component is set, so the target is resolved only through an intent filter declaring the
     * "BookDetail" action; startActivity throws ActivityNotFoundException if nothing matches.
     */
    public static void toBookDetail(Context context, String id) {
        Intent intent = new Intent();
        intent.setAction("BookDetail");
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    public static void quitFullScreen(Context context) {
        // The cast means the context must be an Activity, otherwise a ClassCastException is thrown
        // before any bar change.
        ImmersionBar.with((Activity) context)
                .fullScreen(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .init();

    }

    public static void setFullScreen(Context context) {
        ImmersionBar.with((Activity) context)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();

    }

    public static void setDialog(Context context, Dialog dialog) {
        // Binding ImmersionBar to the dialog applies these settings to the dialog's own window
        // instead of the activity's.
        ImmersionBar.with((Activity) context, dialog)
                .fitsSystemWindows(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();

    }

    /**
     * Subtracts the decor view height from the real display height, and any positive gap counts as
     * a navigation bar; e.g. real 2400 and decor 2280 gives 120 and true. Before the first layout
     * the decor height is 0, so this returns true for any real height above 0.
     */
    public static boolean isHasNavigationBar(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        if (size.y - activity.getWindow().getDecorView().getHeight() > 0) {//有导航栏
            return true;
        }
        return false;
    }


    public static void initMenuAnim(Context context) {
        // Checking only mTopInAnim is enough because all four fields are set together; later calls
        // with other contexts reuse the animations already loaded.
        if (mTopInAnim != null) return;
        mTopInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_top_in);
        mTopOutAnim = AnimationUtils.loadAnimation(context, R.anim.slide_top_out);
        mBottomInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_in);
        mBottomOutAnim = AnimationUtils.loadAnimation(context, R.anim.slide_bottom_out);
        //设置动画的速度
        mTopOutAnim.setDuration(200);
        mBottomOutAnim.setDuration(200);
    }

    /**
     * Compares the real display size with the app-area metrics on both axes, so a bar on the side
     * in landscape also counts; e.g. real 1080x2400 against app 1080x2280 returns true.
     */
    public static boolean checkHasNavigationBar(Activity activity) {
        // 获取屏幕的真实高度
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        defaultDisplay.getRealMetrics(dm);
        int mRealSizeHeight = dm.heightPixels;
        int mRealSizeWidth = dm.widthPixels;

        // 获取应用的显示区域高度
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        int mContentHeight = outMetrics.heightPixels;
        int mContentWidth = outMetrics.widthPixels;

        return mRealSizeWidth - mContentWidth > 0 || mRealSizeHeight - mContentHeight > 0;
    }

    /**
     * The menu's layout params must be MarginLayoutParams, otherwise the cast throws. The margin
     * is the navigation bar height when a bar is found, else 0.
     */
    public static void setBottomMenuMargin(LinearLayout mLlBottomMenu, Activity mActivity) {
        ViewGroup.MarginLayoutParams layoutParams;
        int bottomMargin;
        if (NavigationUtils.hasNavigationBar(mActivity)) {
            layoutParams = (ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams();
            bottomMargin = ScreenUtils.getNavigationBarHeight();
        } else {
            layoutParams = (ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams();
            bottomMargin = 0;
        }
        layoutParams.bottomMargin = bottomMargin;
        mLlBottomMenu.setLayoutParams(layoutParams);
    }

    /**
     * With a navigation bar, the bars are shown and the menu is lifted by the bar height. Without
     * one, only the navigation bar is hidden and the menu's bottom margin is left as it was.
     */
    public static void showBottomMenu(Activity mActivity, LinearLayout mLlBottomMenu) {
        boolean hasNavigationBar = NavigationUtils.hasNavigationBar(mActivity);
        ImmersionBar ib = ImmersionBar.with(mActivity)
                .fullScreen(true);
        if (hasNavigationBar) {
            ib.hideBar(BarHide.FLAG_SHOW_BAR)
                    .init();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLlBottomMenu.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtils.getNavigationBarHeight();
            mLlBottomMenu.setLayoutParams(layoutParams);
        } else {
            ib.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .init();

        }
    }

    /**
     * The system screen brightness, 0..getMaxBrightness().
     */
    public static int getScreenBrightness(Activity activity) {
        // If the setting cannot be read, the default is the maximum, 255, so full brightness is
        // assumed.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, getMaxBrightness());
    }

    public static int getMaxBrightness() {
        return 255;
    }

    /**
     * Whether the system adjusts the brightness by itself.
     */
    public static boolean isAutoBrightness(Activity activity) {
        // A missing mode setting is treated as manual, so this returns false in that case.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /**
     * Sets this window's brightness, 0..getMaxBrightness().
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Multiplying by 1.0f forces float division, mapping 0..255 to the 0..1 range the window
        // expects; e.g. 128 gives about 0.502, where integer division would give 0.
        lp.screenBrightness = brightness * 1.0f / getMaxBrightness();
        activity.getWindow().setAttributes(lp);
    }
}
