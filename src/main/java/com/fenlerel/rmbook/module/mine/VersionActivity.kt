/*
 * Shows the installed app version and, through the presenter's view callbacks, whether a newer one
 * exists. noNewVersion sets the status text to the up-to-date message and disables it.
 * hasNewVersion shows a red dot and turns the status text into a button that opens an update
 * dialog for the given data.
 */
package com.fenlerel.rmbook.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jc.base.util.AppUtils
import com.jc.base.widget.AppToolBar
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.IVersionView
import com.fenlerel.rmbook.model.bean.UpdateMessageBean
import com.fenlerel.rmbook.module.UpdateDialogFragment
import com.fenlerel.rmbook.module.mine.presenter.VersionPresenter
import kotlinx.android.synthetic.main.activity_version.*

class VersionActivity : AppBaseMvpActivity<VersionPresenter>(), IVersionView {

    override fun createPresenter(): VersionPresenter = VersionPresenter()

    override fun getLayoutId(): Int = R.layout.activity_version

    companion object {
        fun show(activity: Activity) {
            activity.startActivity(Intent(activity, VersionActivity::class.java))
        }
    }

    override fun configToolBar(toolBar: AppToolBar) {
        super.configToolBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The label is "Version " followed by the name that AppUtils returns.
        tvVersionName.text = "Version ${AppUtils.getVersionName()}"
    }

    override fun noNewVersion() {
        tvVersionStatus.setText(R.string.book_current_is_new)
        // The text is disabled once it reports that there is nothing to download.
        tvVersionStatus.isEnabled = false
    }

    override fun hasNewVersion(data: UpdateMessageBean) {
        redPoint.visibility = View.VISIBLE
        tvVersionStatus.setText(R.string.book_download_and_update)
        // The listener keeps this data, so a tap opens the update dialog, tagged "update", for the
        // version passed to this call.
        tvVersionStatus.setOnClickListener {
            UpdateDialogFragment.newInstance(data).show(supportFragmentManager, "update")
        }
    }
}
