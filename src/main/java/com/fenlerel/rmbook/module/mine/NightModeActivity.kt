package com.fenlerel.rmbook.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.jc.base.util.AppThemeManager
import com.jc.base.util.SPUtils
import com.jc.base.widget.AppToolBar
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.module.MainActivity

/**
 * Theme settings screen. "read_mode_is_follow_system" defaults to true from Android 10 on, and to
 * false below it. "read_mode_type" is 0 for normal and 1 for dark, and defaults to 0.
 */
class NightModeActivity : AppBaseMvpActivity<Nothing>(), View.OnClickListener {

    companion object {
        /**
         * Holds the activity passed to show() in static state until clearMainActivity() runs, so a
         * back press can finish it.
         */
        var mMainActivity: Activity? = null

        fun show(activity: Activity) {
            mMainActivity = activity

            // Snapshot of the night mode before any change. onBackPressed compares against it to
            // decide whether to restart.
            AppThemeManager.instance.nightMode = AppCompatDelegate.getDefaultNightMode()
            activity.startActivity(Intent(activity, NightModeActivity::class.java))
        }

        fun clearMainActivity() {
            if (mMainActivity != null) {
                mMainActivity = null
            }
        }
    }

    override fun createPresenter(): Nothing? = null

    override fun getLayoutId(): Int = R.layout.activity_night_mode_setting

    /**
     * 根据配置项显示模式选择状态
     * @param readModeIsFollowSystem 是否跟随系统
     */
    private fun showCurrentReadModeWithType(readModeIsFollowSystem: Boolean) {
        // The manual choice is hidden while following the system. Otherwise the check mark follows
        // read_mode_type.
        if (readModeIsFollowSystem) {
            findViewById<LinearLayout>(R.id.ll_manual_selection).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_manual_selection).visibility = View.VISIBLE
            if (SPUtils.getDefault()
                            .sp
                            .getInt("read_mode_type", 0) == 0
            ) {
                findViewById<AppCompatImageView>(R.id.iv_normal_mode_select).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_dark_mode_select).visibility = View.GONE
            } else {
                findViewById<AppCompatImageView>(R.id.iv_normal_mode_select).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_dark_mode_select).visibility = View.VISIBLE
            }

        }
    }

    override fun configToolBar(toolBar: AppToolBar) {
        super.configToolBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // android 10 以上默认跟随系统模式配置
        if (AppThemeManager.instance.isQOrLater()) {
            findViewById<Switch>(R.id.switch_follow_system).isChecked =
                    SPUtils.getDefault().sp.getBoolean("read_mode_is_follow_system", true)
            findViewById<RelativeLayout>(R.id.rl_follow_system_container).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_manual_selection).visibility = View.VISIBLE
        } else {
            if (AppThemeManager.instance.isMarshmallowOrLater()) { // 大于安卓6.0
                findViewById<Switch>(R.id.switch_follow_system).isChecked = false
                findViewById<RelativeLayout>(R.id.rl_follow_system_container).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_manual_selection).visibility = View.GONE
            } else {  // 小于安卓6.0
                findViewById<Switch>(R.id.switch_follow_system).isChecked = false
                findViewById<RelativeLayout>(R.id.rl_follow_system_container).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_manual_selection).visibility = View.GONE
            }
        }

        // Below Android 10 there is no system mode to follow: the switch stays off as set above.
        findViewById<Switch>(R.id.switch_follow_system).isChecked = AppThemeManager.instance.isQOrLater() &&
                SPUtils.getDefault().sp.getBoolean("read_mode_is_follow_system", true)
        findViewById<RelativeLayout>(R.id.rl_dark_mode_select).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_normal_mode).setOnClickListener(this)

        showCurrentReadModeWithType(findViewById<Switch>(R.id.switch_follow_system).isChecked)

        findViewById<Switch>(R.id.switch_follow_system).setOnCheckedChangeListener { _, isChecked ->
            SPUtils.getDefault().sp.edit().putBoolean("read_mode_is_follow_system", isChecked)
                    .apply()
            val isDarkMode = AppThemeManager.instance.isUiModeDark()
            // Turning follow-system on only switches the theme when the app mode differs from what
            // the system reports.
            if (isChecked) {
                //  跟随系统
                if (isDarkMode && !AppThemeManager.instance.isNightMode()) {
                    changeCurrentAppTheme(AppCompatDelegate.MODE_NIGHT_YES)
                } else if ((17 == AppThemeManager.instance.uiMode) && !AppThemeManager.instance.isLightMode()) {
                    // 17: normal ui mode type with night mode off
                    changeCurrentAppTheme(AppCompatDelegate.MODE_NIGHT_NO)
                }
            } else {
                // Turning it off seeds the manual choice from the current system mode, so the
                // check mark starts out matching what is shown.
                SPUtils.getDefault().sp.edit()
                        .putInt("read_mode_type", if (isDarkMode) 1 else 0).apply()
            }
            showCurrentReadModeWithType(isChecked)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView(savedInstanceState)
    }

    override fun onBackPressed() {
        // If the default night mode changed since show(), the stored activity is finished and
        // MainActivity is started again. This screen finishes either way.
        if (AppCompatDelegate.getDefaultNightMode() != AppThemeManager.instance.nightMode) {
            mMainActivity?.finish()
            startActivity(Intent(this@NightModeActivity, MainActivity::class.java))
        }
        finish()
    }

    override fun onClick(v: View) {
        // Manual choices are ignored while following the system.
        if (findViewById<Switch>(R.id.switch_follow_system).isChecked) {
            return
        }

        if (v == findViewById<RelativeLayout>(R.id.rl_dark_mode_select)) {
            // Tapping the mode that is already selected returns without recreating the screen.
            if (SPUtils.getDefault()
                            .sp
                            .getInt("read_mode_type", 0) == 1
            ) {
                return
            }
            SPUtils.getDefault()
                    .sp
                    .edit()
                    .putInt("read_mode_type", 1).apply()
            showCurrentReadModeWithType(findViewById<Switch>(R.id.switch_follow_system).isChecked)
            changeCurrentAppTheme(AppCompatDelegate.MODE_NIGHT_YES)
        } else if (v == findViewById<RelativeLayout>(R.id.rl_normal_mode)) {
            if (SPUtils.getDefault()
                            .sp
                            .getInt("read_mode_type", 0) == 0
            ) {
                return
            }
            SPUtils.getDefault()
                    .sp
                    .edit()
                    .putInt("read_mode_type", 0).apply()
            showCurrentReadModeWithType(findViewById<Switch>(R.id.switch_follow_system).isChecked)
            changeCurrentAppTheme(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun changeCurrentAppTheme(modeType: Int) {
        // Sets the app-wide default, then recreates only this screen. Other activities are
        // restarted only on back.
        AppCompatDelegate.setDefaultNightMode(modeType)
        recreate()
    }
}
