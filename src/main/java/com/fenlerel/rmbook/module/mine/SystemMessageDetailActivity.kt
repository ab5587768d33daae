/*
 * Shows one system message in full: the companion's show puts a MessageItemBean into the launch
 * Intent under KEY_DATA, and initView reads it back to fill the title, time and body views and the
 * toolbar title.
 */
package com.fenlerel.rmbook.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.jc.base.widget.AppToolBar
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.model.bean.MessageItemBean

class SystemMessageDetailActivity : AppBaseMvpActivity<Nothing>() {
    override fun createPresenter() = null

    override fun getLayoutId() = R.layout.activity_system_message_detail

    override fun configToolBar(toolBar: AppToolBar) {
        super.configToolBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The extra is cast straight to MessageItemBean, so the activity must be launched through
        // show, or with a Serializable MessageItemBean under KEY_DATA.
        val dataBean = intent?.getSerializableExtra(KEY_DATA) as MessageItemBean
        findViewById<TextView>(R.id.tvTitle).text = dataBean.title
        findViewById<TextView>(R.id.tvCreateTime).text = dataBean.createtime
        findViewById<TextView>(R.id.tvMessage).text = dataBean.content
        findViewById<AppToolBar>(R.id.appToolBar).title = dataBean.title
    }

    companion object {
        const val KEY_DATA = "key1"
        fun show(activity: Activity, data: MessageItemBean) {
            activity.startActivity(Intent(activity, SystemMessageDetailActivity::class.java).apply {
                putExtra(KEY_DATA, data)
            })
        }
    }
}
