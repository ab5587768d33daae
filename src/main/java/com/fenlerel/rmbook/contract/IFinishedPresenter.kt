/*
 * Declares four book-list requests: recommended, hot, new and all finished books.
 */
package com.fenlerel.rmbook.contract

interface IFinishedPresenter {

    /*获取推荐的完结小说*/
    fun getRecommendBooks()

    /*获取热门的完结小说*/
    fun getHotBooks()

    /*获取最新的完结小说*/
    fun getNewBooks()

    fun getAllBooks()

}
