package com.fenlerel.rmbook.contract

import com.fenlerel.bookview.model.bean.CollBookBean

interface IBookShelfPresenter {

    fun getBookShelf()

    /**
     * The out projection lets callers pass lists of any CollBookBean subtype.
     */
    fun getBookUpdateInfo(books: MutableList<out CollBookBean>)

    fun syncBookWithServer()

    /**
     * Takes a set, so duplicate ids collapse to one before the delete request.
     */
    fun deleteBookShelf(ids: MutableSet<String>)

    fun deleteBookShelfLocal(bookIds: MutableSet<String>)

    fun updateAccountBookLastTime(collBookBean: CollBookBean)

}
