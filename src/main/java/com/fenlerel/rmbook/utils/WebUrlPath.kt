/*
 * Holds fixed mobile web page addresses as compile-time constants. Each already carries a query
 * string, so addWebUrlParam joins any further parameter to them with '&'.
 */
package com.fenlerel.rmbook.utils

abstract class WebUrlPath {
    companion object {
        const val NEW_BOOK = "https://m.novelsite.example/new-book?type=app"//每日更新
        const val BOOK_DISCUSS = "https://m.novelsite.example/book-discuss?type=app"//书评
        const val BOOK_DISCUSS_PUSH = "https://m.novelsite.example/book-discuss-push?type=app"//书评发布
        const val BOOK_DISCUSS_DETAIL = "https://m.novelsite.example/book-discuss-detail?type=app"//书评详情
        const val SHARE_APP = "https://m.novelsite.example/share-app?type=app"//我的推广
        const val APPLICATION_CENTER = "https://m.novelsite.example/application-center?type=app"//应用中心
    }
}
