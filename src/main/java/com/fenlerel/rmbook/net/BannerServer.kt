package com.fenlerel.rmbook.net

import com.jc.base.network.RawResponseData
import com.fenlerel.rmbook.model.bean.BannerBean

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 *@功能：轮播图服务
 *
 */
interface BannerServer {

    /**
     * plateId is sent as the platesId query parameter, and the response is a list of banners for
     * that plate.
     */
    @GET("/api/v1_1/Basis/GetPlateBanners")
    fun getBookCityBanner(@Query("platesId") plateId: String): Observable<RawResponseData<List<BannerBean>>>

}
