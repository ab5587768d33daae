package com.fenlerel.rmbook.contract

import com.fenlerel.bookview.model.bean.CollBookBean

interface IBookShelfView {
    /**
     * The view must not add items to this list.
     */
    fun show(booksData: List<CollBookBean>, tag: Int)

    fun syncBookSuccess()

    fun syncBookFailed()

    fun deleteBookSuccess()

    fun deleteBookFailed()
}
