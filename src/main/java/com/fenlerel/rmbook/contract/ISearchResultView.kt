/*
 * Declares showing results with the next page number, and two separate failure callbacks.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.BookBean

interface ISearchResultView {

    fun showResult(nextPage: Int, data: MutableList<BookBean>?)

    fun onLoadFirstPageFailed()

    fun onLoadMoreDataFailed()
}
