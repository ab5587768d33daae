/*
 * Base smart-list MVP activity that dims the window in night mode from a cached brightness,
 * without watching for system changes.
 */
package com.fenlerel.rmbook.base;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fenlerel.bookview.utils.ReadSetUtils;

import com.jc.base.mvp.smartlist.BaseMvpSmartListActivity;
import com.jc.base.mvp.smartlist.BaseSmartListMvpPresenter;

public abstract class AppBaseMvpListActivity<D, P extends BaseSmartListMvpPresenter>
        extends BaseMvpSmartListActivity<D, P> {

    /**
     * Cached night brightness; any value at or below 0 means it must be recomputed.
     */
    public float brightness = -1;// 记录下屏幕亮度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setActivityNightMode() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Computed once per night-mode period as half the system brightness over the maximum, e.g.
        // 128 of 255 gives 64/255, about 0.25.
        if (brightness <= 0) {
            brightness = (float) (ReadSetUtils.getScreenBrightness(this) / 2)
                    * 1.0f / ReadSetUtils.getMaxBrightness();
        }
        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
    }

    public void setActivityNoNightMode() {
        // Clearing the cache makes the next night-mode call recompute from the current system
        // setting.
        brightness = -1;
        // Applies the full system brightness as an explicit fraction, e.g. 128 of 255 gives about
        // 0.5, instead of -1.
        float defaultBrightness = ReadSetUtils.getScreenBrightness(this)
                * 1.0f / (float) ReadSetUtils.getMaxBrightness();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = defaultBrightness;
        window.setAttributes(layoutParams);
    }
}
