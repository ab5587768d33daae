/*
 * Runs the settings screen, handing user taps to a SettingAppPresenter and receiving results back
 * through the ISettingAppView callbacks. Tapping the cache row asks the presenter to clear the
 * cache; showCatch displays a size string and clearCatchSuccess resets it to "0". The sign-out
 * button is hidden until showIsUserSignIn(true), and it opens a confirmation dialog whose confirm
 * button calls presenter.signOut; signOutSuccess then closes the screen. showUserPolicy binds the
 * three policy rows to web pages, each URL with type=app appended.
 */
package com.fenlerel.rmbook.module.mine

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jc.base.widget.AppToolBar
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.ISettingAppView
import com.fenlerel.rmbook.model.bean.SettingBean
import com.fenlerel.rmbook.module.common.CommonWebViewActivity
import com.fenlerel.rmbook.module.mine.presenter.SettingAppPresenter
import com.fenlerel.rmbook.views.BookAlertDialog
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置界面
 */
class SettingActivity : AppBaseMvpActivity<SettingAppPresenter>(), ISettingAppView {
    override fun createPresenter(): SettingAppPresenter {
        return SettingAppPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun configToolBar(toolBar: AppToolBar?) {
        super.configToolBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Only the cache row and sign-out button get listeners here; the agreement, policy and
    // complaint rows have no click handler until showUserPolicy supplies their URLs.
    override fun initView(savedInstanceState: Bundle?) {
        layoutCache.setOnClickListener {
            presenter.clearCatch()
        }
        btnSignOut.setOnClickListener {
            showSignOutDialog()
        }
    }

    override fun showCatch(size: String) {
        tvCatch.text = size
    }

    override fun showUserPolicy(data: SettingBean) {
        // 打开网页前追加 type=app 参数
        layoutAgreement.setOnClickListener {
            val url = data.userAgreement
            CommonWebViewActivity.show(this, url + (if (url.contains("?")) '&' else '?') + "type=app")
        }
        layoutPolicy.setOnClickListener {
            val url = data.privacyPolicy
            CommonWebViewActivity.show(this, url + (if (url.contains("?")) '&' else '?') + "type=app")
        }
        layoutTortComplain.setOnClickListener {
            val url = data.tortComplain
            CommonWebViewActivity.show(this, url + (if (url.contains("?")) '&' else '?') + "type=app")
        }
    }

    fun addUrlAppParam(url: String?): String {
        if (url != null && url.length > 0) {
            return url + (if (url.contains("?")) "&type=app" else "?type=app")
        }
        return ""
    }

    override fun showIsUserSignIn(isSignIn: Boolean) {
        // Only a true value changes anything; false leaves the button with the visibility set in
        // the layout.
        if (isSignIn) {
            btnSignOut.visibility = View.VISIBLE
        }
    }

    private fun showSignOutDialog() {
        BookAlertDialog.Builder(this)
            .setMessage(resources.getString(R.string.confirm_login_out))
            .setNegative(resources.getString(R.string.cancel), null)
            .setPositive(resources.getString(R.string.confirm), object : BookAlertDialog.BookDialogOnclickListener {
                override fun onClickListener(dialog: Dialog) {
                    // This only starts the request; the screen closes later, when signOutSuccess
                    // is called.
                    presenter.signOut()
                }
            }).create().show()
    }

    override fun signOutSuccess() {
        finish()
    }

    override fun clearCatchSuccess() {
        // Writes a literal "0" instead of going through showCatch with a formatted size.
        tvCatch.text = "0"
    }

    companion object {
        fun show(activity: Activity) {
            // Needs an Activity, so the new screen starts in the caller's task.
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }


}
