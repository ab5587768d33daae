/*
 * Declares reloading one chapter by book id, title and chapter id, each of which may be null.
 */
package com.fenlerel.rmbook.contract

interface IReadNetErrorPresenter {

    fun reloadChapterData(bookId: String?, chapterTitle: String?, chapterId: String?)
}
