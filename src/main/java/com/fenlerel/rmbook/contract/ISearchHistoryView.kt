/*
 * Declares failure callbacks for hot words and hot recommendations, and display callbacks. The
 * recommended books and the history list may arrive null.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.SearchTextBean

interface ISearchHistoryView {

    fun failedHotWords()

    fun failedHotRecommend()

    fun showHotWords(hotWords: List<String>)

    fun showHotRecommendBooks(recommendBooks: List<BookBean>?)

    fun showHistory(searchTextBeans: MutableList<out SearchTextBean>?)

}
