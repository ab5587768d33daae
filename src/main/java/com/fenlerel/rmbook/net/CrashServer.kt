/*
 * Retrofit declaration for uploading a crash log; the whole log text travels as the log query
 * parameter of a POST.
 */
package com.fenlerel.rmbook.net

import com.jc.base.network.RawResponseData

import io.reactivex.Observable

import retrofit2.http.POST
import retrofit2.http.Query

interface CrashServer {
    @POST("/api/v1_1/logs/collapse")
    fun pushCrashLog(@Query("log") log:String):Observable<RawResponseData<List<String>>>
}
