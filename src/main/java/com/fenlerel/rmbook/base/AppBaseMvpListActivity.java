package com.fenlerel.rmbook.base;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.transition.ViewGroupUtilsApi14;

import com.jc.base.mvp.smartlist.BaseMvpSmartListActivity;
import com.jc.base.mvp.smartlist.BaseSmartListMvpPresenter;

public abstract class AppBaseMvpListActivity<D, P extends BaseSmartListMvpPresenter>
        extends BaseMvpSmartListActivity<D, P> {

    /**
     * Zero or below means no night brightness has been computed yet.
     */
    public float brightness = -1;// 记录下屏幕亮度

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setActivityNightMode() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Computed once per night-mode period. It is reset to -1 when leaving night mode, so the
        // next switch computes it again.
        if (brightness <= 0) {
            brightness = (float) (ViewGroupUtilsApi14.a(this) / 2)
                    * 1.0f / ViewGroupUtilsApi14.a();
        }
        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
    }

    public void setActivityNoNightMode() {
        brightness = -1;
        // Float division with no halving. The window gets this explicit value instead of -1.
        float defaultBrightness = ViewGroupUtilsApi14.a(this)
                * 1.0f / (float) ViewGroupUtilsApi14.a();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = defaultBrightness;
        window.setAttributes(layoutParams);
    }
}
