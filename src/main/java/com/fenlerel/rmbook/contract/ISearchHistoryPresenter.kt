/*
 * Declares fetching hot words and hot recommended books, plus history operations: query, add a
 * word, delete one entry, and clear all.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.SearchTextBean

interface ISearchHistoryPresenter {

    fun getHotWord()

    fun queryHistoryList()

    fun deleteHistory(searchTextBean: SearchTextBean)

    fun clearHistory()

    fun getHotRecommendBooks()

    fun addHistoryWord(word: String)

}
