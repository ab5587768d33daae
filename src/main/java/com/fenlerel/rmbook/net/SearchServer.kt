/*
 * Retrofit declarations for book search: hot words, type-ahead tips, paged results and hot books.
 * Each is a GET whose reply comes wrapped in RawResponseData.
 */
package com.fenlerel.rmbook.net

import com.jc.base.network.RawResponseData
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.SearchResultBean

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface SearchServer {

    @GET("/api/v1_1/Basis/GetWordSearch")
    fun getHotWords():Observable<RawResponseData<List<String>>>

    /**
     * These paging keys are pageindex and pagesize, with no underscore, unlike page_index in
     * MessageServer; pagesize is 10 when omitted.
     */
    @GET("/api/v1_1/Book/SearchBooks")
    fun searchBooks(@Query("search") searchStr:String,
                    @Query("pageindex") page:Int,
                    @Query("pagesize") pageSize:Int=10):Observable<RawResponseData<SearchResultBean>>

    @GET("/api/v1_1/Book/SearchBooksTips")
    fun getSearchTips(@Query("search") searchStr: String):
            Observable<RawResponseData<List<String>>>


    /**
     * book_count defaults to 6, so getHotRecommendBooks() with no argument asks for six books.
     */
    @GET("/api/v1_1/Book/GetHotBooks")
    fun getHotRecommendBooks(@Query("book_count")count:Int=6):
            Observable<RawResponseData<List<BookBean>>>

}
