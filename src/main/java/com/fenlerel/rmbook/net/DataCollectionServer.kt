/*
 * Retrofit declarations for usage logs, all POST requests whose replies come wrapped in
 * RawResponseData; most carry their data in the query string rather than in a body.
 */
package com.fenlerel.rmbook.net

import com.jc.base.network.RawResponseData

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface DataCollectionServer {

    /**
     * Retrofit repeats the ad_id[] key once per list element, so ids [3, 7] become
     * ad_id[]=3&ad_id[]=7.
     */
    @POST("/api/v1_1/logs/advertExpo")
    fun exposureAds(@Query("ad_id[]") adIds:List<Int>):Observable<RawResponseData<List<String>>>

    @POST("/api/v1_1/logs/advertClick")
    fun clickAds(@Query("ad_id[]") adIds:List<Int>):Observable<RawResponseData<List<String>>>

    /**
     * Each map entry becomes its own query parameter, with keys and values exactly as the caller
     * builds them.
     */
    @POST("/api/v1_1/logs/listenTime")
    fun listenBookTime(@QueryMap params:Map<String,String>):Observable<RawResponseData<List<String>>>

    @POST("/api/v1_1/logs/readTime")
    fun readBookTime(@QueryMap params:Map<String,String>):Observable<RawResponseData<List<String>>>

    @POST("/api/v1_1/logs/openOrCloseApp")
    fun pushOpenOrClose(@Query("status")status:Int):Observable<RawResponseData<List<String>>>

    @POST("/api/v1_1/logs/keepApp")
    fun firstInOrSignIn():Observable<RawResponseData<List<String>>>

    /**
     * This is the only call here with a body, so the caller must supply the encoded RequestBody
     * and its media type.
     */
    @POST("/api/v1_1/logs/shelfLog")
    fun addBookToShelfLog(@Body bookIds: RequestBody):Observable<RawResponseData<Any>>
}
