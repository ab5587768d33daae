/*
 * Declares the operations for one book's details: loading the book, its shelf entry and the
 * full-chapter download check, same-classify and friend-read lists, and replies with report, like
 * and delete. It also covers share data and author details. addToBookShelf accepts a shelf entry
 * that may be null.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.BookReplyItemBean

interface IBookDetailPresenter {

    fun getBookDetail(id: String)

    fun addToBookShelf(bookDetail: BookBean, bookshelfBean: CollBookBean?)

    fun getClassifySameRecommendBooks(bookId: String)

    fun getFriendReadsBooksByBookId(bookId: String)

    fun getBookShelfBookByBookId(id: String)

    fun checkAlreadyDownloadAllChapter(bookId: String)

    fun getBookReplys(bookId: String)

    fun reportComment(params: Map<String, String>)

    fun like(bookReplyBeanItem: BookReplyItemBean)

    fun getShareData(bookId: String?)

    fun deleteComment(comId: String)

    fun getAuthorDetails(authorId: String)

}
