/*
 * Declares Retrofit GET endpoints for banner ads by slot and for the ad slot list. Each returns an
 * RxJava Observable of a RawResponseData wrapper.
 */
package com.fenlerel.rmbook.net

import com.jc.base.network.RawResponseData
import com.fenlerel.rmbook.model.bean.AdBeanListBean
import com.fenlerel.rmbook.model.bean.AdSlotListBean

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Both banner methods call the same path; the list variant sends one slot_id[] parameter per
 * element.
 */
interface AdServer {

    /**
     * 轮播广告
     */
    @GET("/api/v1_1/Basis/GetBanners")
    fun getAdBannerBySlotId(
        @Query("slot_id") slotId: Int
    ): Observable<RawResponseData<AdBeanListBean>>

    /**
     * 轮播广告
     */
    @GET("/api/v1_1/Basis/GetBanners")
    fun getAdBannerBySlotIds(
        @Query("slot_id[]") slotIds: List<Int>
    ): Observable<RawResponseData<AdBeanListBean>>

    /**
     * 获取广告位列表
     */
    @GET("/api/v1_1/Basis/GetAdSlot")
    fun getAdSlotList(): Observable<RawResponseData<AdSlotListBean>>
}
