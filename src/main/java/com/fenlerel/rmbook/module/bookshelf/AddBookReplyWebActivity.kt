/*
 * Shows a comment or reply web page in a WebView and keeps the page's login state in step with the
 * app. The stored authorization and refresh tokens are written as cookies before the page is
 * shown. The page then calls back through the "page" JavaScript bridge to ask for sign-in, to
 * report that it is done, or to hand over renewed tokens. Sign-in results come back through
 * onActivityResult, which passes the new tokens to the page's loginCallback, rewrites the cookies
 * and reloads. Callers launch it with show and get RESULT_CODE_COMMENT_OK when the page finishes.
 */
package com.fenlerel.rmbook.module.bookshelf

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.TokenBeans
import com.fenlerel.rmbook.module.common.SimpleWebViewActivity
import com.fenlerel.rmbook.module.mine.SignInActivity
import org.json.JSONException
import org.json.JSONObject

class AddBookReplyWebActivity : SimpleWebViewActivity() {
    /**
     * Writes both tokens as cookies for the given URL, but only when both are non-empty; if either
     * is missing, nothing is written and any existing cookies stay as they were.
     */
    private fun setCookie(url: String) {
        val token = UserModel.getInstance().authorization
        val refreshToken = UserModel.getInstance().refreshToken

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(refreshToken)) {
            val cookies = arrayListOf<String>()
            cookies.add("authorization=$token;Domain=m.reader.example;Path=/")
            cookies.add("refreshToken=$refreshToken;Domain=m.reader.example;Path=/")
            val instance = CookieManager.getInstance()
            instance.setAcceptCookie(true)
            cookies.forEach {
                instance.setCookie(url, it)
            }
            // API 21 and newer persist cookies with flush; older releases need the separate
            // CookieSyncManager sync.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                instance.flush()
            } else {
                CookieSyncManager.getInstance().sync()
            }
        }
    }

    override fun configWebView(mWebView: WebView?) {
        super.configWebView(mWebView)
        setCookie("https://m.reader.example")
        // Page scripts reach CommentJS as page.login(), page.pageFinish() and
        // page.updateToken(json).
        mWebView?.addJavascriptInterface(CommentJS(), "page")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from SignInActivity is handled; cancelled or failed sign-ins
        // leave the page as it is.
        if (requestCode == SignInActivity.REQUEST_CODE && resultCode == SignInActivity.LOGIN_SUCCESS_CODE) {
            val result = JSONObject()
            result.put("authorization", UserModel.getInstance().authorization)
            result.put("refreshToken", UserModel.getInstance().refreshToken)
            // The JSON is embedded inside single quotes, so the page receives a string such as
            // {"authorization":"a","refreshToken":"r"} that it must parse itself.
            mWebView?.evaluateJavascript("javascript:loginCallback('$result')",
                    object : ValueCallback<String> {
                        override fun onReceiveValue(value: String?) {
                            // This runs once loginCallback has been evaluated, so the reload
                            // already sends the new token cookies.
                            setCookie("https://m.reader.example")
                            mWebView.reload()
                        }
                    })

        }
    }

    inner class CommentJS {
        @JavascriptInterface
        fun login() {
            // Local tokens are cleared before sign-in opens, and the result arrives in
            // onActivityResult.
            UserModel.getInstance().userSignOut()
            SignInActivity.showForResult(this@AddBookReplyWebActivity)
        }

        @JavascriptInterface
        fun pageFinish() {
            // Reports RESULT_CODE_COMMENT_OK to the activity that called show, then closes.
            setResult(RESULT_CODE_COMMENT_OK)
            finish()
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun updateToken(res: String?) {
            // A null argument skips the token update but still reloads. getString throws
            // JSONException if either key is absent, and that ends the call before the reload.
            res?.let {
                val json = JSONObject(it)
                val authorization = json.getString("authorization")
                val refreshToken = json.getString("refreshToken")

                if (!TextUtils.isEmpty(authorization) && !TextUtils.isEmpty(refreshToken)) {
                    val tokenBeans = TokenBeans()
                    tokenBeans.authorization = authorization
                    tokenBeans.refreshToken = refreshToken
                    UserModel.getInstance().refreshToken(tokenBeans)
                }
            }
            // The reload is posted to the UI thread because this bridge call arrives on a
            // background thread.
            runOnUiThread {
                mWebView.reload()
            }
        }
    }

    companion object {
        const val TAG = "AddBookReplyWebActivity"
        const val REQUEST_CODE = 10
        const val RESULT_CODE_COMMENT_OK = 100

        /**
         * Passes the page address under the key "url" and starts for result with REQUEST_CODE 10.
         */
        fun show(activity: Activity, mHttpUrl: String?) {
            val intent = Intent(activity, AddBookReplyWebActivity::class.java)
            intent.putExtra("url", mHttpUrl)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
