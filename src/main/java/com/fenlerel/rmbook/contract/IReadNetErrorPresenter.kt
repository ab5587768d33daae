package com.fenlerel.rmbook.contract

interface IReadNetErrorPresenter {

    fun reloadChapterData(bookId: String, chaperId: String, authorId: String)
}
