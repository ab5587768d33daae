package com.fenlerel.rmbook.net

import com.jc.base.network.RawResponseData
import com.fenlerel.rmbook.model.bean.BookUpdateInfoBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 *@功能：书架接口
 *
 */
interface BookShelfServer {

    /**
     * 获取书籍最后更新时间
     */
    @POST("/api/v1_1/Book/BookUpdateLastTime")
    fun getBooksUpdateInfo(@Body booksId: List<String>): Observable<RawResponseData<List<BookUpdateInfoBean>>>

    /**
     * 删除书架上的书籍
     */
    @POST("/api/v1_1/Book/DelMyBookSehlf")
    fun delBookShelf(@Body ids: Set<String>): Observable<RawResponseData<List<String>>>

}
