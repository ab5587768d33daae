package com.fenlerel.rmbook.net

import com.jc.base.network.RawResponseData
import com.fenlerel.bookview.model.bean.BookShareBean
import com.fenlerel.bookview.model.bean.ChapterInfoBean
import com.fenlerel.rmbook.model.bean.AuthorDetailsBean
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.BookCityPlatformBean
import com.fenlerel.rmbook.model.bean.BookMenuBean
import com.fenlerel.rmbook.model.bean.BookReplyBean
import com.fenlerel.rmbook.model.bean.ClassificationBean
import com.fenlerel.rmbook.model.bean.ClassificationBooksBean
import com.fenlerel.rmbook.model.bean.ClassifySameRecommendResultBean
import com.fenlerel.rmbook.model.bean.FriendReadResultBean
import com.fenlerel.rmbook.model.bean.RecommendBean
import com.fenlerel.rmbook.model.bean.TagListResultBean
import com.fenlerel.rmbook.model.bean.TitleTabBean

import io.reactivex.Observable

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * @功能 书城的API
 *
 */
interface BookCityServer {


    /**
     * 获取分类下的排行标题
     */
    @GET("/api/v1_1/Book/GetRankingByClassId")
    fun getChildTitleList(@Query("class_id") classId: String): Observable<RawResponseData<List<BookCityPlatformBean>>>

    /**
     * 获取书籍信息
     */
    @GET("/api/v1_1/Book/GetBookById")
    fun getBookById(@Query("book_id") bookId: String): Observable<RawResponseData<BookBean>>

    /**
     * 获取作者详情
     */
    @GET("/api/v1_1/Book/GetAuthor")
    fun getAuthorDetails(@Query("author_id") authorId: String): Observable<RawResponseData<AuthorDetailsBean>>

    /**
     * 获取书籍章节
     */
    @GET("/api/v1_1/Book/GetBookChapterDownload")
    fun getBookChapters(
        @Query("book_id") bookId: String,
        @Query("start_sequence") start: Int,
        @Query("end_sequence") end: Int
    ): Observable<RawResponseData<List<ChapterInfoBean>>>

    /**
     * 获取书籍的朋友都在看
     * @param id 书籍ID
     */
    @GET("/api/v1_1/Book/GetCurrentReaderBooks")
    fun getCurrentReaderBooks(
        @Query("book_id") id: String,
        @Query("page_index") pageIndex: Int,
        @Query("page_size") pageSize: Int = 10
    ): Observable<RawResponseData<FriendReadResultBean>>


    /**
     * 获取书籍的喜欢的人还喜欢
     * @param classId 分类ID
     */
    @GET("/api/v1_1/Book/GetClassBookSimilar")
    fun getClassifySameRecommendBooks(
        @Query("class_id") classId: String
    ): Observable<RawResponseData<ClassifySameRecommendResultBean>>


    /**
     * 获取书籍的评论
     * @param id 书籍ID
     * @param page 当前的页码
     * @param pageCount 每页数目
     */
    @GET("/api/v1_1/bbs/topiclist")
    fun getBookReply(
        @Query("book_id") id: String,
        @Query("page_index") page: Int = 1,
        @Query("page_size") pageCount: Int = 3
    ): Observable<RawResponseData<BookReplyBean>>

    /**
     * 收藏或取消收藏回复
     */
    @POST("/api/v1_1/bbs/likes")
    fun likeTopic(
        @Query("id") id: String,
        @Query("type") type: String
    ): Observable<RawResponseData<List<String>>>

    /**
     * 删除回复
     */
    @DELETE("/api/v1_1/bbs/del")
    fun deleteComment(
        @Query("id") id: String,
        @Query("type") type: Int = 1
    ): Observable<RawResponseData<List<String>>>


    /**
     * 获取书籍的分享详情
     * @param bookId 书籍的id
     */
    @GET("/api/v1_1/Book/BookShare")
    fun getBookShareData(@Query("book_id") bookId: String): Observable<RawResponseData<BookShareBean>>


    /**
     * 获取书籍详情页面标签
     * @param classId 分类的id
     */
    @GET("/api/v1_1/Book/GetBookClass")
    fun getClassificationTab(
        @Query("class_id") classId: Int,
        @Query("type") type: Int = 0
    ): Observable<RawResponseData<List<TitleTabBean>>>


    /**
     * 获取书籍类型和对应的目录
     */
    @GET("/api/v1_1/Basis/GetClassifyTree")
    fun getClassification(): Observable<RawResponseData<List<ClassificationBean>>>

    /**
     * 获取书籍列表根据标签被同人看
     */
    @GET("/api/v1_1/Book/GetBookByTag")
    fun getBookListByTagId(
        @Query("tag") tagId: String,
        @Query("page_index") pageIndex: Int,
        @Query("page_size") pageSize: Int = 10
    ): Observable<RawResponseData<TagListResultBean>>


    /**
     * 获取书籍列表根据猜你喜欢
     */
    @GET("/api/v1_1/Book/GetBookByLike")
    fun getLikeBookList(
        @Query("class_id") gender: Int,
        @Query("page_index") pageIndex: Int,
        @Query("page_size") pageSize: Int = 10
    ): Observable<RawResponseData<TagListResultBean>>

    /**
     * 获取书城模块信息
     */
    @GET("/api/v1_1/Basis/GetPlates")
    fun getBookCityPlats(): Observable<RawResponseData<List<BookCityPlatformBean>>>

    /**
     * 获取书城推荐的相关数据
     */
    @GET("/api/v1_1/Basis/GetPlateDataItem")
    fun getRecommendDataByType(
        @Query("platesId") key: String,
        @Query("topcount") topcount: Int = 8
    ): Observable<RawResponseData<List<RecommendBean>>>


    /**
     * 获取分类书籍
     */
    @GET("/api/v1_1/Book/GetClassBookPage")
    fun getClassificationBooks(
        @Query("class_id") id: String,
        @Query("page_index") page: Int,
        @Query("page_size") pageCount: Int = 10
    ): Observable<RawResponseData<ClassificationBooksBean>>

    /**
     * 获取书城推荐的更多
     */
    @GET("/api/v1_1/Basis/GetPanelMoreData")
    fun getRecommendMoreBooks(
        @Query("plateid") panelKey: String,
        @Query("page_index") page: Int,
        @Query("page_size") pageSize: Int = 10
    ): Observable<RawResponseData<ClassificationBooksBean>>


    /**
     * 获取排行榜书籍
     */
    @GET("/api/v1_1/Book/GetRankingBooks")
    fun getRanlClassificationBooks(
        @Query("ranking_id") id: String,
        @Query("page_index") page: Int,
        @Query("page_size") pageCount: Int = 10
    ): Observable<RawResponseData<ClassificationBooksBean>>

    /**
     * 获取书单列表
     */
    @GET("/api/v1_1/Book/GetBookList")
    fun getBookMenuList(): Observable<RawResponseData<List<BookMenuBean>>>

    /**
     * 获取书单内的书籍列表
     */
    @GET("/api/v1_1/Book/GetBookListDetailPage")
    fun getBookMenuBooks(
        @Query("list_id") id: String,
        @Query("page_index") page: Int,
        @Query("page_size") pageSize: Int = 10
    ): Observable<RawResponseData<ClassificationBooksBean>>

    /**
     * 获取书单顶部标题
     */
    @GET("/api/v1_1/Book/GetBookListClassify")
    fun getBookMenuTabInfo(): Observable<RawResponseData<List<BookCityPlatformBean>>>

    /**
     * 获取已完结的书籍
     */
    @GET("/api/v1_1/Book/GetCompleteBooks")
    fun getCompleteBooks(
        @Query("page_index") page: Int,
        @Query("page_size") pageSize: Int = 10
    ): Observable<RawResponseData<ClassificationBooksBean>>

    /**
     * 获取已完结的书籍-人气完结
     */
    @GET("/api/v1_1/Book/OverBookByHot")
    fun getCompleteHotBooks(
        @Query("page_index") page: Int,
        @Query("page_size") pageSize: Int = 10
    ): Observable<RawResponseData<ClassificationBooksBean>>

    /**
     * 获取已完结的书籍-新书完结
     */
    @GET("/api/v1_1/Book/OverBookByNews")
    fun getCompleteNewBooks(
        @Query("page_index") page: Int,
        @Query("page_size") pageSize: Int = 10
    ): Observable<RawResponseData<ClassificationBooksBean>>

    /**
     * 获取已完结的书籍-完结推荐
     */
    @GET("/api/v1_1/Book/OverRecommend")
    fun getCompleteRecommendBooks(
        @Query("page_index") page: Int,
        @Query("page_size") pageSize: Int = 10
    ): Observable<RawResponseData<ClassificationBooksBean>>

    /**
     * 获取排行榜分类
     */
    @GET("/api/v1_1/Book/GetRankingClassify")
    fun getRanTabInfo(): Observable<RawResponseData<List<BookCityPlatformBean>>>


}
