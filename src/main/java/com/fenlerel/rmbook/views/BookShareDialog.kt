/*
 * Shows a full-width share sheet at the bottom of the screen, with buttons for WeChat, WeChat
 * Moments, QQ, QZone and Sina Weibo plus a cancel button. A tap first checks that the target app
 * is installed, by its package name. If it is, the sheet closes and passes the ShareData fixed at
 * construction, with the platform's name, to ShareUtil.showShare. Otherwise the sheet closes and
 * shows an alert naming the missing app.
 */
package com.fenlerel.rmbook.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.cj.sharesdk.ShareData
import com.cj.sharesdk.ShareListener
import com.cj.sharesdk.ShareUtil
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.utils.ShareToastUtil

import java.util.HashMap

class BookShareDialog : Dialog,View.OnClickListener {

    private var shareData: ShareData

    /**
     * Applies the ShareBookDialog style and keeps the data for every later share.
     */
    constructor(
        context: Context, data: ShareData) : super(context, R.style.ShareBookDialog) {
        this.shareData = data
    }

    /**
     * The sheet is cancelled before sharing starts, so it is gone when the share screen appears.
     * The listener's callbacks are all empty, so completion, errors and user cancels are not
     * reported back.
     */
    private fun showShare(platform: String?) { cancel()
        ShareUtil.showShare(context, shareData, platform, object : ShareListener {
            override fun onComplete(
                platform: Platform?, action: Int,
                data: HashMap<String?, Any?>
            ) {

            }
            override fun onError(platform: Platform?, action: Int, t: Throwable?, msg: String?) {
            }

            override fun onCancel(platform: Platform?, action: Int) {

            }
        }, false)
    }


    /**
     * The content view must be set before setUpWindow and initClick, since the click wiring looks
     * its views up in that layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        setUpWindow()
        initClick()
    }

    private fun initClick() {
        // Each lookup uses a safe call, so an id missing from the layout is skipped without error.
        findViewById<TextView>(R.id.llWetchat)?.setOnClickListener(this)
        findViewById<TextView>(R.id.llFriends)?.setOnClickListener(this)
        findViewById<TextView>(R.id.llQQ)?.setOnClickListener(this)
        findViewById<TextView>(R.id.llQQZone)?.setOnClickListener(this)
        findViewById<TextView>(R.id.llWeibo)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tvShareCancel)?.setOnClickListener(this)
    }

    /**
     * 设置对话框窗口布局。
     */
    private fun setUpWindow() {
        val window = window
        // Full width, content height and bottom gravity make the dialog sit as a sheet along the
        // bottom edge.
        val params = window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        window.attributes = params
    }

    /**
     * 弹出提示未安装应用的dialog
     * @param context
     * @param tips
     */
    private fun showNoAppDialog(context: Context, tips: String) {
        // Using dismiss rather than cancel closes the sheet without firing any cancel listener
        // before the alert opens.
        dismiss()
        BookAlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage(tips)
            .setPositive("好的", object : BookAlertDialog.BookDialogOnclickListener {
                override fun onClickListener(dialog: Dialog) {
                    dialog.dismiss()
                }
            })
            .create().show()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, and every matched branch returns,
        // so at most one action runs per tap.
        val id = v?.id
        val context = this.context
        if (id == R.id.llWetchat) {
            //微信
            if (ShareToastUtil.isClientAvailable(context, "com.tencent.mm")) {
                showShare(Wechat.NAME)
            } else {
                //未安装提示语
                showNoAppDialog(context, context.resources.getString(R.string.format_not_install_app, "微信"))
            }
            return
        }
        // Moments is checked against the same WeChat package as the chat option.
        if (id == R.id.llFriends) {
            //微信朋友圈
            if (ShareToastUtil.isClientAvailable(context, "com.tencent.mm")) {
                showShare(WechatMoments.NAME)
            } else {
                //未安装提示语
                showNoAppDialog(context, context.resources.getString(R.string.format_not_install_app, "微信"))
            }
            return
        }
        if (id == R.id.llQQ) {
            //qq
            if (ShareToastUtil.isClientAvailable(context, "com.tencent.mobileqq")) {
                showShare(QQ.NAME)
            } else {
                //未安装提示语
                showNoAppDialog(context, context.resources.getString(R.string.format_not_install_app, "QQ"))
            }
            return
        }
        // QZone shares the QQ package check, so without QQ installed both options show the same
        // alert.
        if (id == R.id.llQQZone) {
            //QQ空间
            if (ShareToastUtil.isClientAvailable(context, "com.tencent.mobileqq")) {
                showShare(QZone.NAME)
            } else {
                //未安装提示语
                showNoAppDialog(context, context.resources.getString(R.string.format_not_install_app, "QQ"))
            }
            return
        }
        if (id == R.id.llWeibo) {
            //新浪微博
            if (ShareToastUtil.isClientAvailable(context, "com.sina.weibo")) {
                showShare(SinaWeibo.NAME)
            } else {
                //未安装提示语
                showNoAppDialog(context, context.resources.getString(R.string.format_not_install_app, "新浪微博"))
            }
            return
        }
        if (id == R.id.tvShareCancel) {
            // Closes the sheet without sharing anything.
            cancel()
        }
    }
}
