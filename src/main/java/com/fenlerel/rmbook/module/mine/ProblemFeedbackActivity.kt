/*
 * Lets a signed-in user send a text report to the server. The companion show() opens this screen
 * only when UserModel reports a login and otherwise opens sign-in. While typing, a counter shows
 * the current length out of 220. The commit menu item calls sendProblem(), which rejects short
 * text and posts the rest through UserServer on an IO thread. The response is handled on the main
 * thread and is bound to this activity's lifecycle.
 */
package com.fenlerel.rmbook.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView

import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.ToastUtils
import com.jc.base.widget.AppToolBar
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.net.UserServer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProblemFeedbackActivity : AppBaseMvpActivity<Nothing>() {
    companion object {
        /**
         * Routes the caller straight to sign-in when nobody is logged in, so this screen only
         * starts once a login check has passed.
         */
        fun show(activity: Activity) {
            if (UserModel.getInstance().isLogin) {
                activity.startActivity(Intent(activity, ProblemFeedbackActivity::class.java))
            } else {
                SignInActivity.show(activity)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.problem_feedback_activity

    /**
     * The type argument is Nothing, so null is the only value this can return and the screen runs
     * without a presenter.
     */
    override fun createPresenter(): Nothing? = null

    override fun configToolBar(toolBar: AppToolBar?) {
        super.configToolBar(toolBar)
        // Clears the standard title so the activity title appears only once, as the centred middle
        // title.
        toolBar?.setTitle("")
        toolBar?.setMiddleTitle(title.toString())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val editText = findViewById<EditText>(R.id.editText)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The count is the raw length after each edit, spaces included, so it can differ
                // from the trimmed length that sendProblem checks.
                val numStr = "${s?.length}/220"
                findViewById<TextView>(R.id.tvNum).text = numStr
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_commit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_commit -> {
                sendProblem()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Validates the text, shows loading, and posts one map entry under the key "text".
     */
    private fun sendProblem() {
        val text = findViewById<EditText>(R.id.editText).text.toString().trim()
        val len = text.length
        // The check uses the trimmed text, so "   abc    " counts as 3 and is rejected, while any
        // 10 or more non-blank-bounded characters are sent.
        if (len < 10) {
            ToastUtils.show(resources.getString(R.string.input_too_short))
            return
        }
        showLoading()
        val map = LinkedHashMap<String, String>()
        map["text"] = text
        RetrofitFactory.instance
            .retrofit.create(UserServer::class.java)
            .postFeedback(map)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<Int>>() {

                // The returned list is ignored, and success alone triggers the thanks toast and
                // closes the screen.
                override fun onSuccess(data: List<Int>) {
                    hideLoading()
                    ToastUtils.show(resources.getString(R.string.tks_feedback))
                    onBackPressed()
                }

                override fun onFailed(code: Int, errMsg: String?) {
                    // Loading is hidden before the error toast, so the user can edit the text and
                    // commit again.
                    hideLoading()
                    ToastUtils.show(errMsg)
                }
            })
    }
}
