/*
 * Shows the page whose address arrives in the arguments under KEY_URL, in a WebView with
 * JavaScript and DOM storage turned on. initView must find the view before loadData loads the
 * address, and the WebView is destroyed together with the fragment's view.
 */
package com.fenlerel.rmbook.module.common

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jc.base.mvp.BaseMvpFragment
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.module.common.presenter.CommonWebViewFragmentPresenter

/**
 * A web page inside another screen; the page's address is the argument KEY_URL.
 */
class CommonWebViewFragment : BaseMvpFragment<CommonWebViewFragmentPresenter>() {

    lateinit var webView: WebView

    companion object {
        const val KEY_URL = "url"
    }

    override fun createPresenter(): CommonWebViewFragmentPresenter {
        return CommonWebViewFragmentPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_webview
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(rootView: View?) {
        webView = rootView!!.findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
    }

    override fun loadData() {
        // Without the argument nothing is loaded and the page stays blank.
        arguments?.getString(KEY_URL)?.let { webView.loadUrl(it) }
    }

    override fun onDestroyView() {
        webView.destroy()
        super.onDestroyView()
    }
}
