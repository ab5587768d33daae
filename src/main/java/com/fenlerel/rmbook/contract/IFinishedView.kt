/*
 * Declares three callbacks, and each one receives a mutable list of BookBean results.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.BookBean

interface IFinishedView {

    fun showRecommendBooks(books: MutableList<BookBean>)

    fun showHotBooks(books: MutableList<BookBean>)

    fun showNewBooks(books: MutableList<BookBean>)
}
