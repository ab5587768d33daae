/*
 * Retrofit interface for the book backend; each call returns an Observable of RawResponseData
 * wrapping the typed payload, fetching catalogues, share data, font packages and chapter content
 * by GET and sending reports by POST.
 */
package com.fenlerel.bookview.net;

import com.jc.base.network.RawResponseData;
import com.fenlerel.bookview.model.bean.BookChapterBean;
import com.fenlerel.bookview.model.bean.BookShareBean;
import com.fenlerel.bookview.model.bean.ChapterInfoBean;
import com.fenlerel.bookview.model.bean.GetFontBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BookApi {

    /**
     * 根据书籍id获取书籍章节列表
     */
    @GET("/api/v1_1/Book/GetBookCatalogue")
    Observable<RawResponseData<List<BookChapterBean>>> getBookChapters(@Query("book_id") String bookId);

    /**
     * 根据书籍id到书籍篇幅所属数据（主要用于分享）
     */
    @GET("/api/v1_1/Book/BookShare")
    Observable<RawResponseData<BookShareBean>> getBookShareData(@Query("book_id") String bookId);

    /**
     * 获取字体包列表
     */
    @GET("/api/v1_1/Basis/GetFontPackage")
    Observable<RawResponseData<List<GetFontBean>>> GetFont();

    /**
     * 根据章节id到书籍内容
     */
    @GET("/api/v1_1/Book/GetBookChapter")
    Observable<RawResponseData<ChapterInfoBean>> getChapterInfoById(@Query("chapter_id") String chapterId);

    /**
     * Sends the map as the request body; the reply payload is a list of integers.
     */
    @POST("/api/v1_1/Book/Reflect")
    Observable<RawResponseData<List<Integer>>> reportBook(@Body Map<String, String> map);

}
