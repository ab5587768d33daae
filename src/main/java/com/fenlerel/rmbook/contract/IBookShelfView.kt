package com.fenlerel.rmbook.contract

import com.fenlerel.bookview.model.bean.CollBookBean

interface IBookShelfView {
    /**
     * The out projection accepts lists of CollBookBean subtypes; the view must not add items to
     * this list.
     */
    fun show(booksData: MutableList<out CollBookBean>, tag: Int)

    fun syncBookSuccess()

    fun syncBookFailed()

    fun deleteBookSuccess()

    fun deleteBookFailed()
}
