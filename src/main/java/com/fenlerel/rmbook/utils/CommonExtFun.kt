/*
 * Configures a WebView with JavaScript, DOM storage, file access and no cache, and keeps link
 * navigation inside the same view.
 */
package com.fenlerel.rmbook.utils

import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

fun WebView.commonInit(){
    settings.apply {
        allowFileAccess = true // 设置允许访问文件数据
        javaScriptEnabled = true // 使用js交互
        useWideViewPort = true// 支持viewport标签
        loadWithOverviewMode = true// 自适应屏幕
        cacheMode = WebSettings.LOAD_NO_CACHE// 不使用缓存
        defaultTextEncodingName = "utf-8"//设置编码格式
        loadsImagesAutomatically = true//自动加载图片
        domStorageEnabled = true//开启DOM存储
    }
    webViewClient = object : WebViewClient(){
        // Returns true in both branches: http and https URLs are reloaded in this view, and any
        // other scheme is dropped.
        override fun shouldOverrideUrlLoading(view: WebView, url: String)= if (url.startsWith("http")){
            view.loadUrl(url)
            true
        }else{
            true
        }
    }
}
