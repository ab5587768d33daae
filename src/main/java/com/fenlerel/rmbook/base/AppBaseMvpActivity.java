/*
 * Base MVP activity that dims the window in night mode and follows system brightness changes while
 * it is on. setActivityNightMode derives the window brightness from the system setting and
 * registers an observer on that setting, whose onChange reapplies night mode.
 * setActivityNoNightMode hands brightness back to the system and unregisters the observer.
 * onDestroy unregisters it as well and clears the night mode listener on ReadSettingManager.
 */
package com.fenlerel.rmbook.base;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.fenlerel.bookview.utils.ReadSetUtils;

import com.jc.base.mvp.BaseMvpActivity;
import com.jc.base.mvp.BaseMvpPresenter;
import com.fenlerel.bookview.model.local.ReadSettingManager;

/**
 * 夜间模式下调整屏幕亮度的基类
 */
public abstract class AppBaseMvpActivity<P extends BaseMvpPresenter> extends BaseMvpActivity<P> {


    public ContentObserver mBrightnessObserver;// 屏幕亮度观察者
    /**
     * Last brightness applied in night mode, as a fraction from 0 to 1; -1 until one is computed.
     */
    public float brightness = -1;// 记录下屏幕亮度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReadSettingManager.getInstance().setmNightModeListener(null);
        if (mBrightnessObserver != null) {
            getContentResolver().unregisterContentObserver(mBrightnessObserver);
        }
    }

    public void setActivityNightMode() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Half the system brightness as a fraction of the maximum: a setting of 200 with a maximum
        // of 255 gives 100/255, about 0.39.
        brightness = (float) (ReadSetUtils.getScreenBrightness(this) / 2)
                * 1.0f / ReadSetUtils.getMaxBrightness();
        // 设置亮度最低，否则看不清
        if (brightness >= 1.0 || ReadSetUtils.isAutoBrightness(this)) {
            // A fraction of 1 or more, or automatic brightness being on, falls back to 0.1.
            brightness = 0.1f;
        }
        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
        if (mBrightnessObserver == null) {
            // The Handler binds to the calling thread's looper, so when night mode is set from the
            // UI, onChange runs on the main thread and can touch the window.
            mBrightnessObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    setActivityNightMode();
                }
            };
        }
        // Registered once however often this runs (onChange calls it too), so onDestroy's single
        // unregister releases it.
        getContentResolver().unregisterContentObserver(mBrightnessObserver);
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                true, mBrightnessObserver);
    }

    public void setActivityNoNightMode() {
        ReadSetUtils.getScreenBrightness(this);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 makes the window follow the system brightness again.
        layoutParams.screenBrightness = -1;
        window.setAttributes(layoutParams);
        //同时取消亮度监听
        if (mBrightnessObserver != null) {
            getContentResolver().unregisterContentObserver(mBrightnessObserver);
        }

    }
}
