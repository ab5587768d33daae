/*
 * Declares one operation: requesting the chapter list for a book id.
 */
package com.fenlerel.rmbook.contract

interface IBookChapterListPresenter {

    fun getChapterList(bookId: String)
}
