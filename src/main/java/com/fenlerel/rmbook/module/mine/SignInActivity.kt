/*
 * Signs in with a phone number and an SMS code through a SignInPresenter, which reports back
 * through the ISignInView callbacks. Two text watchers enable the sign-in button only when the
 * phone field holds 11 characters and the code field holds 6. A CountDownHandler relabels the code
 * button once per second. It shares mCurrentTime and isCountingDown with getAuthCodeSuccess, which
 * resets them and sends the first tick. A successful sign-in only sets the result code;
 * syncBookSuccess reports login data and then closes the screen whatever the report's outcome.
 */
package com.fenlerel.rmbook.module.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.jc.base.network.HttpResponseObserver
import com.jc.base.util.ToastUtils
import com.jc.base.widget.AppToolBar
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.contract.ISignInView
import com.fenlerel.rmbook.model.bean.SettingBean
import com.fenlerel.rmbook.module.common.CommonWebViewActivity
import com.fenlerel.rmbook.module.mine.presenter.SignInPresenter
import com.fenlerel.rmbook.utils.DataCollectionUtils
import kotlinx.android.synthetic.main.activity_sign_in.*

class SignInActivity : AppBaseMvpActivity<SignInPresenter>(), ISignInView, View.OnClickListener {
    companion object {
        /**
         * Request code passed by showForResult; the caller matches it in onActivityResult.
         */
        const val REQUEST_CODE = 101
        /**
         * Countdown length in seconds, one handler tick per second.
         */
        const val DELAY_TIME = 60
        // 登录成功时返回的结果码
        const val LOGIN_SUCCESS_CODE = 1001

        @JvmStatic
        fun show(context: Context) {
            val intent = Intent(context, SignInActivity::class.java)
            // Required when the context is not an Activity, because starting an activity from a
            // non-Activity context without a new task throws.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        @JvmStatic
        fun showForResult(activity: Activity) {
            // A successful sign-in returns LOGIN_SUCCESS_CODE as the result code.
            activity.startActivityForResult(Intent(activity, SignInActivity::class.java), REQUEST_CODE)
        }
    }

    // The no-argument Handler binds to the Looper of the thread that first reads this property.
    // Because it is an inner class, its ticks can change this activity's views.
    val mCountDownHandler: CountDownHandler by lazy {
        CountDownHandler()
    }

    // Seconds left in the countdown, reset to DELAY_TIME on each successful code request.
    var mCurrentTime = DELAY_TIME
    // Set true by getAuthCodeSuccess and cleared when the handler reaches zero.
    var isCountingDown = false

    override fun createPresenter(): SignInPresenter {
        return SignInPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sign_in
    }

    override fun configToolBar(toolBar: AppToolBar?) {
        super.configToolBar(toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolBar?.title = ""
    }

    override fun initView(savedInstanceState: Bundle?) {
        btnCode.setOnClickListener(this)
        btnSignIn.setOnClickListener(this)
        tvPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each watcher checks its own text and the other field, so the button follows
                // whichever field changed last. The lengths count raw characters, including spaces
                // that onClick later trims.
                btnSignIn.isEnabled =
                    tvCode.length() == 6 && s != null && s.length == 11
                if (!isCountingDown) {
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        tvCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btnSignIn.isEnabled =
                    s != null && s.length == 6 && tvPhone.length() == 11
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun onClick(v: View?) {
        when (v) {
            btnCode -> {
                var strPhone = tvPhone.text.toString()
                // Trimmed, so leading or trailing spaces never reach the presenter.
                strPhone = strPhone.trim()
                presenter.getAuthCode(strPhone)
            }
            btnSignIn -> {
                // An unchecked agreement box shows a toast and returns before the button is
                // disabled.
                if (!checkBoxSignIn.isChecked){
                    ToastUtils.showShort(resources.getString(R.string.need_agree_tips))
                    return
                }

                var strPhone = tvPhone.text.toString()
                strPhone = strPhone.trim()
                var strCode = tvCode.text.toString()
                strCode = strCode.trim()
                // Disabled so repeated taps can't send a second request. resetBtnSignInEnable or a
                // failed signResult turns it back on.
                btnSignIn.isEnabled = false
                presenter.signIn(strPhone, strCode)
            }
        }
    }

    override fun getAuthCodeBegin() {
        // Disabled while the request is pending, so a code can't be requested twice at once.
        btnCode.isEnabled = false
    }

    override fun getAuthCodeFailed() {
        btnCode.isEnabled = true
        btnCode.setText(R.string.book_get_auth_code)
        // Drops any pending tick, so a stale countdown can't overwrite the restored label.
        mCountDownHandler.removeCallbacksAndMessages(null)
    }

    override fun getAuthCodeSuccess() {
        mCurrentTime = DELAY_TIME;
        // The first tick runs at once; after that the handler posts itself every 1000 ms.
        mCountDownHandler.sendEmptyMessage(0)
        isCountingDown = true;
        btnCode.isEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes queued ticks, so none run against the views of a destroyed activity.
        mCountDownHandler.removeCallbacksAndMessages(null)
    }

    override fun resetBtnSignInEnable() {
        btnSignIn.isEnabled = true
    }

    override fun signResult(isSuccess: Boolean) {
        if (isSuccess) {
            ToastUtils.showShort(resources.getString(R.string.login_success))
            // The screen stays open here; syncBookSuccess is what closes it.
            setResult(LOGIN_SUCCESS_CODE)
        } else {
            resetBtnSignInEnable()
        }
    }

    // 书架同步成功后上报登录数据，再关闭页面
    override fun syncBookSuccess() {
        // Both callbacks finish, so closing never depends on whether the report succeeds.
        DataCollectionUtils.firstOpenOrLoginIn(this, object :
            HttpResponseObserver<List<String>>() {
            override fun onSuccess(data: List<String>?) {
                finish()
            }
            override fun onFailed(code: Int, message: String?) {
                finish()
            }
        })
    }

    inner class CountDownHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Trace from 60: the first tick shows 60 and stores 59, since the post-decrement
            // passes the old value. The tick that shows 1 stores 0, and the next tick, one second
            // later, restores the button.
            if (mCurrentTime == 0) {
                //计时器等于0时重置按钮的点击状态
                btnCode.isEnabled = true
                isCountingDown = false
                btnCode.setText(R.string.book_get_auth_code)
                btnCode.setTextColor(resources.getColor(R.color.azure))
            } else {
                btnCode.setTextColor(resources.getColor(R.color.cloudyBlue))
                btnCode.setText(
                    resources.getString(
                        R.string.format_get_again, mCurrentTime--
                    )
                )
                // Re-posts itself, so the chain ends only at zero or when pending messages are
                // removed.
                mCountDownHandler.sendEmptyMessageDelayed(0, 1000)
            }
        }
    }

    /**
     *显示协议提示，并设置用户协议、隐私政策和侵权投诉地址的跳转
     */
    override fun getUserPolicy(data: SettingBean) {
        // The tips row appears only once policy data arrives. Each link gets type=app appended
        // after "?" or "&", in the same way as on the settings screen.
        layoutTips.visibility = View.VISIBLE
        textViewXieYi.setOnClickListener {
            val url = data.userAgreement
            CommonWebViewActivity.show(this, url + (if (url.contains("?")) '&' else '?') + "type=app")
        }
        textViewYinSi.setOnClickListener {
            val url = data.privacyPolicy
            CommonWebViewActivity.show(this, url + (if (url.contains("?")) '&' else '?') + "type=app")
        }
        textViewShengSu.setOnClickListener {
            val url = data.tortComplain
            CommonWebViewActivity.show(this, url + (if (url.contains("?")) '&' else '?') + "type=app")
        }
    }
}
