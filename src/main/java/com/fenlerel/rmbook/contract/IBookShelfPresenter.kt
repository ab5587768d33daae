package com.fenlerel.rmbook.contract

import com.fenlerel.bookview.model.bean.CollBookBean

interface IBookShelfPresenter {

    fun getBookShelf()

    /**
     * A null or empty list is allowed; it reports success without a request.
     */
    fun getBookUpdateInfo(books: List<CollBookBean>?)

    fun syncBookWithServer()

    /**
     * Takes a set, so duplicate ids collapse to one before the delete request.
     */
    fun deleteBookShelf(ids: Set<String>)

    fun deleteBookShelfLocal(bookIds: Set<String>)

    fun updateAccountBookLastTime(collBookBean: CollBookBean)

}
