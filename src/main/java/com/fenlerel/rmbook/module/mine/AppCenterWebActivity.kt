/*
 * Hosts a web page in a WebView that shares the app's login with the page and lets the page call
 * back into the app. When the WebView is configured, tokens from UserModel are written as cookies.
 * The page then calls CommentJS methods through the "page" object to close with a result, hand
 * over refreshed tokens, ask for sign-in or open a download link. A sign-in started from the page
 * returns through onActivityResult, which passes the new tokens to the page's loginCallback,
 * rewrites the cookies and reloads.
 */
package com.fenlerel.rmbook.module.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonParser
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.TokenBeans
import com.fenlerel.rmbook.module.common.SimpleWebViewActivity
import org.json.JSONObject

class AppCenterWebActivity : SimpleWebViewActivity() {

    companion object {

        const val TAG = "AppCenterWebActivity"

        const val  REQUEST_CODE = 0x0a

        const val RESULT_CODE_COMMENT_OK = 0x64

        /**
         * Started for a result, so the caller's onActivityResult gets RESULT_CODE_COMMENT_OK under
         * REQUEST_CODE when the page calls pageFinish.
         */
        fun show(activity: Activity, url: String?) {
            Intent(activity, AppCenterWebActivity::class.java).apply {
                putExtra("url", url)
            }.let { activity.startActivityForResult(it, REQUEST_CODE) }
        }
    }

    /**
     * Writes nothing unless both tokens are non-empty. Each cookie is scoped to the root path of
     * the fixed domain, and flush or sync persists them before the page loads or reloads.
     */
    private fun setCookie(url: String) {
        val authorization = UserModel.getInstance().authorization
        val refreshToken = UserModel.getInstance().refreshToken
        if(!TextUtils.isEmpty(authorization) && !TextUtils.isEmpty(refreshToken)){
            val cookies = ArrayList<String>()
            cookies.add("authorization=$authorization" + ";Domain=m.bookapp.example" + ";Path=/")
            cookies.add("refreshToken=$refreshToken" + ";Domain=m.bookapp.example" + ";Path=/")
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            for (cookie in cookies) {
                cookieManager.setCookie(url, cookie)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush()
            } else {
                CookieSyncManager.getInstance().sync()
            }
        }
    }

    override fun configWebView(webView: WebView?) {
        super.configWebView(webView)
        // Cookies are set during configuration so the first page request already carries the
        // tokens.
        setCookie("https://m.bookapp.example")
        webView?.addJavascriptInterface(CommentJS(), "page")
    }

    fun jumpSysBrowser(jsonStr: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW

            val jsonObject = JsonParser().parse(jsonStr)
            val link = jsonObject.asJsonObject["link"].asString
            intent.data = Uri.parse(link)
            startActivity(Intent.createChooser(intent, "请选择浏览器"))
        } catch (e: Exception){
        }
    }

    inner class CommentJS {

        @JavascriptInterface
        fun pageFinish() {
            setResult(RESULT_CODE_COMMENT_OK)
            finish()
        }

        @JavascriptInterface
        fun updateToken(result: String?) {
            if (null != result){
                val jsonObject = JSONObject(result)
                val authorization = jsonObject.getString("authorization")
                val refreshToken = jsonObject.getString("refreshToken")
                if(!TextUtils.isEmpty(authorization) && !TextUtils.isEmpty(refreshToken)){
                    val tokenBeans = TokenBeans()
                    tokenBeans.authorization = authorization
                    tokenBeans.refreshToken = refreshToken
                    UserModel.getInstance().refreshToken(tokenBeans)
                }
            }
            // JavascriptInterface methods run off the main thread, so the reload is posted to the
            // UI thread; it runs even when result is null.
            runOnUiThread { mWebView.reload() }
        }

        @JavascriptInterface
        fun login() {
            //退出登录
            UserModel.getInstance().userSignOut()
            SignInActivity.showForResult(this@AppCenterWebActivity)
        }

        @JavascriptInterface
        fun download(jsonStr: String) {
            jumpSysBrowser(jsonStr)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SignInActivity.REQUEST_CODE && resultCode == SignInActivity.LOGIN_SUCCESS_CODE) {
            // The tokens are serialised as JSON text and wrapped in single quotes as the argument
            // to loginCallback.
            val jsonObject = JSONObject()
            jsonObject.put("authorization", UserModel.getInstance().authorization)
            jsonObject.put("refreshToken", UserModel.getInstance().refreshToken)
            //通知js调用loginCallback
            mWebView?.evaluateJavascript("javascript:loginCallback('$jsonObject')") {
                // Runs after the script has finished, so the page gets the tokens first and the
                // cookies are refreshed before the reload.
                setCookie("https://m.bookapp.example")
                mWebView.reload()
            }
        }
    }

}
