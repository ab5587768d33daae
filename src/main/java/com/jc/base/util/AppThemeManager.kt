/*
 * Keeps a copy of the configuration's uiMode and switches AppCompatDelegate's default night mode
 * between yes and no. The choice follows either a stored read mode or the system setting,
 * depending on the "read_mode_is_follow_system" preference read through SPUtils. Until initialize
 * runs with a Context, uiMode holds the default light value. updateUiMode refreshes it on
 * configuration changes, and applyReadMode then acts on it and records the result under
 * "read_mode_type".
 */
package com.jc.base.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.jc.base.model.APPConfig

/**
 * Tracks the system UI mode and applies the app's light or night read mode.
 */
class AppThemeManager {
    companion object {
        /**
         * Synchronized lazy initialization: the first access from any thread creates the one
         * shared instance.
         */
        val instance : AppThemeManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppThemeManager() }
    }

    /**
     * The whole uiMode value is compared by equality in isUiModeDark and applyReadMode. A UI type
     * other than normal, such as television, therefore matches neither the dark nor the light
     * value.
     */
    var uiMode = Configuration.UI_MODE_NIGHT_NO or Configuration.UI_MODE_TYPE_NORMAL


    //For light or night mode
    var nightMode = AppCompatDelegate.getDefaultNightMode()

    fun isNightMode() = (AppCompatDelegate.MODE_NIGHT_YES == AppCompatDelegate.getDefaultNightMode())

    fun isLightMode() = (AppCompatDelegate.MODE_NIGHT_NO == AppCompatDelegate.getDefaultNightMode())

    fun isUiModeDark() = (Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL == uiMode)

    fun isMarshmallowOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun isQOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun setNightMode() {
        // setDefaultNightMode is called only when the mode actually differs.
        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    fun setLightMode() {
        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    fun initialize(context: Context) {
        uiMode = context.resources.configuration.uiMode
        //This init readmode type
        val isFollowSystem = SPUtils.getDefault().sp.getBoolean("read_mode_is_follow_system", isQOrLater())

        // Any stored read_mode_type other than the two known values leaves the night mode
        // unchanged.
        if (!isFollowSystem) {
            if (SPUtils.getDefault().getInt("read_mode_type") == APPConfig.SP.READ_MODE_TYPE_NIGHT_YES) {
                setNightMode()
            }
            else if (SPUtils.getDefault().getInt("read_mode_type") == APPConfig.SP.READ_MODE_TYPE_NIGHT_NO) {
                setLightMode()
            }
        }
        else {
            // When following the system, no mode is switched here; only the stored type is updated
            // from uiMode.
            val modeType = if (isUiModeDark()) APPConfig.SP.READ_MODE_TYPE_NIGHT_YES else APPConfig.SP.READ_MODE_TYPE_NIGHT_NO
            SPUtils.getDefault().sp.edit().putInt("read_mode_type", modeType).apply()
        }
    }

    fun updateUiMode(configuration: Configuration) {
        // This is a plain assignment and does not reapply the mode; call applyReadMode afterwards.
        configuration.uiMode.let {
            if (it != uiMode)
                uiMode = it
        }
    }

    fun applyReadMode() {
        val isFollowSystem = SPUtils.getDefault().sp.getBoolean("read_mode_is_follow_system", isQOrLater())
        if (!isFollowSystem)
            return
        val modeType : Int
        // If uiMode is dark and the default is already yes, control falls to the light check,
        // which fails, so the method returns without writing.
        if (isUiModeDark() && (AppCompatDelegate.MODE_NIGHT_YES != AppCompatDelegate.getDefaultNightMode())) {
            modeType = APPConfig.SP.READ_MODE_TYPE_NIGHT_YES
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
        else if ((Configuration.UI_MODE_NIGHT_NO or Configuration.UI_MODE_TYPE_NORMAL == uiMode) &&
                 AppCompatDelegate.MODE_NIGHT_NO != AppCompatDelegate.getDefaultNightMode()) {
            modeType = APPConfig.SP.READ_MODE_TYPE_NIGHT_NO
            if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }
        else {
            return
        }
        SPUtils.getDefault().sp.edit().putInt("read_mode_type", modeType).apply()
    }
}
