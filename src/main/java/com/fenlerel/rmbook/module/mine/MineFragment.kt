package com.fenlerel.rmbook.module.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jc.base.mvp.BaseMvpFragment
import com.jc.base.util.AppThemeManager
import com.jc.base.util.AppUtils
import com.jc.base.widget.brah.GlideUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.contract.IMineView
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.MessageCountBean
import com.fenlerel.rmbook.model.bean.UserInfo
import com.fenlerel.rmbook.module.common.CommonWebViewActivity
import com.fenlerel.rmbook.module.mine.presenter.MinePresenter
import com.fenlerel.rmbook.utils.notify.NotifyManager
import com.fenlerel.rmbook.utils.text.TextLengthUtils

/**
 * The "my" tab screen. Every lookup goes through view!!, so each method here must only run while
 * the fragment has a view.
 */
class MineFragment : BaseMvpFragment<MinePresenter>(), IMineView, View.OnClickListener {

    private var messageCount: MessageCountBean? = null
    /**
     * The first onResume only clears this flag, so the message count is fetched on later resumes
     * and not on the first one.
     */
    private var isFirstLoad = true

    override fun createPresenter(): MinePresenter {
        return MinePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initView(root: View) {
        // Every entry reports to this fragment, and onClick picks the action by which view was
        // tapped.
        view!!.findViewById<ConstraintLayout>(R.id.userInfoLay).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.layoutMessage).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.layoutHistory).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.layoutFeedback).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.layoutJoin).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.layoutShare).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.layoutVersion).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.layoutSetting).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.layoutNightMode).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.layout_app_center).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.layoutWantNewBook).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tx_test).setOnClickListener(this)

        view!!.findViewById<TextView>(R.id.layoutNightMode).text = getString(R.string.title_dark_mode)
        // The dark mode entry is hidden below Android 6.0.
        if(!AppThemeManager.instance.isMarshmallowOrLater()){
            view!!.findViewById<TextView>(R.id.layoutNightMode).visibility = View.GONE
        }

        view!!.findViewById<TextView>(R.id.tvVersionName).text = "V" + AppUtils.getVersionName()

        // Observed with this fragment's lifecycle. The Int payload is ignored, and any sign-in
        // event causes a fresh user info fetch.
        LiveEventBus.get("user_sign_in", Int::class.java).observe(this) {
            presenter.getUserInfo()
        }
        // A null payload is dropped here, so this event never switches the header to the
        // signed-out state.
        LiveEventBus.get("user_info_updated", UserInfo::class.java).observe(this) { userInfo ->
            userInfo?.let {
                showUserInfo(userInfo)
            }
        }
    }

    override fun loadData() {

    }

    override fun onClick(v: View) {
        // Each branch looks its view up again and compares it with v. An id missing from the
        // layout gives null, which never matches.
        when (v) {
            view!!.findViewById<ConstraintLayout>(R.id.userInfoLay) -> {
                if (UserModel.instance.isLogin()) {
                    UserSettingActivity.show(attachedActivity)
                } else {
                    SignInActivity.show(attachedActivity)
                }
            }
            view!!.findViewById<ImageView>(R.id.layoutMessage) -> {
                if (UserModel.instance.isLogin()) {
                    // Signed in but no count received yet: the tap does nothing.
                    messageCount?.let {
                        MessageActivity.show(attachedActivity,it.hdUnreadCount,it.sysUnreadCount)
                    }
                } else {
                    SignInActivity.show(attachedActivity)
                }
            }

            view!!.findViewById<TextView>(R.id.layoutHistory) -> {
                ReadHistoryActivity.show(attachedActivity)
            }

            view!!.findViewById<TextView>(R.id.layoutNightMode) ->{
                NightModeActivity.show(attachedActivity)
            }

            view!!.findViewById<TextView>(R.id.layoutFeedback) -> {
                if (UserModel.instance.isLogin()) {
                    ProblemFeedbackActivity.show(attachedActivity)
                } else {
                    SignInActivity.show(attachedActivity)
                }
            }

            view!!.findViewById<TextView>(R.id.layoutJoin) -> {
                JoinUsActivity.show(attachedActivity)
            }
            view!!.findViewById<TextView>(R.id.layoutShare) -> {
                CommonWebViewActivity.show(attachedActivity,"https://m.bookapp.example/share-app?type=app")
            }
            view!!.findViewById<TextView>(R.id.layoutVersion) -> {
                VersionActivity.show(attachedActivity)
            }
            view!!.findViewById<ImageView>(R.id.layoutSetting) -> {
                SettingActivity.show(attachedActivity)
            }

            view!!.findViewById<TextView>(R.id.tx_test)->{
            }

            view!!.findViewById<TextView>(R.id.layout_app_center)->{
                CommonWebViewActivity.show(attachedActivity,"https://m.bookapp.example/application-center?type=app")
            }

            view!!.findViewById<TextView>(R.id.layoutWantNewBook)->{
                CommonWebViewActivity.show(attachedActivity,"https://m.bookapp.example/new-book?type=app")
            }
        }
    }

    override fun onGetNightMode(isNightMode: Boolean) {
    }

    /**
     * Kept so a later tap on the message icon can pass both counts on. The dot shows if either
     * count is above zero. For example, hd 0 and sys 3 shows the dot and pushes 3. A null bean
     * hides the dot and pushes nothing to NotifyManager.
     */
    override fun hasNewMessage(messageCount: MessageCountBean?) {
        this.messageCount = messageCount
        if (messageCount == null) {
            // The safe call tolerates a layout without message_red.
            view!!.findViewById<View>(R.id.message_red)?.visibility = View.GONE
        } else {
            if (messageCount.hdUnreadCount > 0) {
                view!!.findViewById<View>(R.id.message_red)?.visibility = View.VISIBLE
            } else if (messageCount.sysUnreadCount > 0) {
                view!!.findViewById<View>(R.id.message_red)?.visibility = View.VISIBLE
            } else {
                view!!.findViewById<View>(R.id.message_red)?.visibility = View.GONE
            }
            onUnreadCount(messageCount.hdUnreadCount + messageCount.sysUnreadCount)
        }

    }

    override fun onUnreadCount(count: Int) {
        NotifyManager.instance.setUnreadMessage(count)
        // Zero unread also clears every shown notification, not just the badge.
        if (count == 0) {
            NotifyManager.instance.clearAllNotification()
        }
    }

    override fun showUserInfo(user: UserInfo?) {
        if (user == null) {
            showNoSignIn()
        } else {
            showUser(user)
        }
    }

    override fun hasNewVersion(hasNew: Boolean) {
        // Returns early when the layout has no update_red.
        if (view!!.findViewById<ImageView>(R.id.update_red) == null) return
        view!!.findViewById<ImageView>(R.id.update_red).visibility =
                if (hasNew) View.VISIBLE else View.GONE
    }

    private fun showNoSignIn() {
        view!!.findViewById<TextView>(R.id.tvNickName).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.tvPhone).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.btnSignIn).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.signTips).visibility = View.VISIBLE

        view!!.findViewById<ImageView>(R.id.imgHead).setImageResource(R.drawable.user_default_head_icon)
    }

    private fun showUser(user: UserInfo) {
        view!!.findViewById<TextView>(R.id.tvNickName).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tvPhone).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.btnSignIn).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.signTips).visibility = View.GONE

        // The nickname is passed through TextLengthUtils.subLengthString before display.
        view!!.findViewById<TextView>(R.id.tvNickName).text =
                TextLengthUtils.subLengthString(text = user.nickName)
        view!!.findViewById<TextView>(R.id.tvPhone).text = user.account
        GlideUtils.setCircleImage(view!!.findViewById(R.id.imgHead), user.avatar, R.drawable.user_default_head_icon)
    }



    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            return
        }
        // Runs each time the tab is shown again; hiding does nothing.
        presenter.getMessageCount()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            isFirstLoad = false
        } else{
            presenter.getMessageCount()
        }

    }
}
