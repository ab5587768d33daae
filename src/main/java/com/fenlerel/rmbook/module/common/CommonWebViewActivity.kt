/*
 * In-app browser screen. show starts it with a URL extra, initView sets up the WebView and its
 * bridge, and onCreate loads the URL once the base setup has run. PageJS moves page calls to the
 * UI thread, where they reach the presenter, SignInActivity or finish, and a successful sign-in
 * comes back through onActivityResult to the presenter. Back navigation, from the toolbar or the
 * back key, walks the page history before leaving.
 */
package com.fenlerel.rmbook.module.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.gyf.immersionbar.ImmersionBar
import com.jc.base.widget.AppToolBar
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.base.AppBaseMvpActivity
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.module.common.presenter.CommonWebViewActivityPresenter
import com.fenlerel.rmbook.module.mine.SignInActivity
import org.json.JSONException

/**
 * The app's web page screen. The page talks back through the JS bridge "page": login (sign in
 * again, then loginCallback), updateToken, pageFinish and saveQrCode.
 */
class CommonWebViewActivity : AppBaseMvpActivity<CommonWebViewActivityPresenter>() {

    /**
     * Created in initView; reading it earlier throws.
     */
    lateinit var webView: WebView

    private var mToolbar: AppToolBar? = null

    companion object {
        const val TAG = "CommonWebViewActivity"
        const val KEY_URL = "url"

        @JvmStatic
        fun show(activity: Activity, url: String?) {
            activity.startActivity(Intent(activity, CommonWebViewActivity::class.java).putExtra(KEY_URL, url))
        }

        /**
         * Opened for a result: the caller gets RESULT_OK with requestCode when the page finishes itself.
         */
        @JvmStatic
        fun show(activity: Activity, url: String?, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, CommonWebViewActivity::class.java).putExtra(KEY_URL, url), requestCode)
        }
    }

    override fun createPresenter(): CommonWebViewActivityPresenter {
        return CommonWebViewActivityPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_simple_webview
    }

    override fun configToolBar(toolBar: AppToolBar) {
        super.configToolBar(toolBar)
        mToolbar = toolBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolBar.title = ""
        toolBar.setMiddleTitle("")
        // Toolbar back steps through page history and closes the screen only when there is none.
        toolBar.setNavigationOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }
        ImmersionBar.with(this)
            .statusBarColor(R.color.paleGrey)
            .init()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun initView(savedInstanceState: Bundle?) {
        // The layout must contain R.id.webView, or the !! throws here.
        webView = findViewById<WebView>(R.id.webView)!!
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // Pages are always fetched from the network rather than the cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.defaultTextEncodingName = "utf-8"
        // Page scripts reach PageJS as window.page.
        webView.addJavascriptInterface(PageJS(), "page")
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                // A null title clears the toolbar title instead of keeping the last one.
                mToolbar?.setMiddleTitle(title ?: "")
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Web pages stay in this view; other schemes are not opened.
                if (url.startsWith("http")) {
                    view.loadUrl(url)
                }
                // Returning true tells the WebView that this client handled every URL itself.
                return true
            }
        }
        // Downloads are handed to another app as a browsable VIEW intent for the file's URL.
        webView.setDownloadListener { url, _, _, _, _ ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // webView is read right after this call, so the base onCreate must have run initView by
        // then, or the lateinit access throws.
        super.onCreate(savedInstanceState)
        // Loaded once the presenter has started, so the token cookies go with the first request.
        val url = intent.getStringExtra(KEY_URL)
        // A missing or empty URL leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from SignInActivity's request is passed on to the presenter.
        if (requestCode == SignInActivity.REQUEST_CODE && resultCode == SignInActivity.LOGIN_SUCCESS_CODE) {
            presenter.onLoginSuccess()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key follows page history first; without history the activity handles it
        // normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // destroy frees the WebView, and nothing may call it afterwards.
        webView.destroy()
    }

    /**
     * Called by the page's script on a background thread; each call moves to the UI thread.
     */
    inner class PageJS {
        @JavascriptInterface
        fun login() {
            // The current session is signed out before the sign-in screen opens for a result,
            // which is handled in onActivityResult.
            runOnUiThread {
                UserModel.getInstance().userSignOut()
                SignInActivity.showForResult(this@CommonWebViewActivity)
            }
        }

        @JavascriptInterface
        fun updateToken(json: String?) {
            runOnUiThread {
                if (json != null) {
                    // A JSONException from refreshToken is only printed; the page reloads whether
                    // or not the token was stored.
                    try {
                        presenter.refreshToken(json)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                webView.reload()
            }
        }

        @JavascriptInterface
        fun pageFinish() {
            runOnUiThread {
                // RESULT_OK is set before finish, so a caller that used the requestCode show
                // receives it.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        @JavascriptInterface
        fun saveQrCode(data: String?) {
            runOnUiThread {
                // A null payload is ignored.
                if (data != null) {
                    presenter.saveQrCode(data)
                }
            }
        }
    }
}
