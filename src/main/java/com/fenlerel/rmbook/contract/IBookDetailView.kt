/*
 * Declares the callbacks that deliver book detail results: the book, or a failure code with a
 * message, and shelf membership with an entry that may be null. It also delivers three book lists,
 * the chapter check, replies and share data.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.bookview.model.bean.BookShareBean
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.BookReplyBean
import com.fenlerel.rmbook.model.bean.BookReplyItemBean

interface IBookDetailView {

    //获取书籍详情
    fun onGetBookDetail(bookDetail: BookBean)

    fun onGetBookDetailFailed(code: Int, msg: String)

    /**
     * Passes back the reply item that was acted on, together with whether the like succeeded.
     */
    fun likeStatus(isSuccess: Boolean, data: BookReplyItemBean)

    //获取该书是否已经收藏
    fun onGetIsInBookShelf(isInBookShelf: Boolean, bookshelfBean: CollBookBean?)

    fun addToBookShelfSuccess(bookshelfBean: CollBookBean)

    //分类里面相同的数据
    fun showClassifySameRecommendBooks(bookList: MutableList<BookBean>)

    //大家正在读的书
    fun showFriendReadsBooks(bookList: MutableList<BookBean>)

    fun showAuthorOtherBooks(bookList: MutableList<BookBean>)

    fun checkFinishChapter(isAll: Boolean)

    fun showBookReply(replyData: BookReplyBean)

    fun onGetShareData(data: BookShareBean)

}
