/*
 * Retrofit declarations for two configuration reads, both GET requests whose replies come wrapped
 * in RawResponseData; the version-update call sends type=2 whenever the caller leaves that
 * argument out.
 */
package com.fenlerel.rmbook.net

import com.jc.base.network.RawResponseData
import com.fenlerel.rmbook.model.bean.BookFriendContactBean
import com.fenlerel.rmbook.model.bean.UpdateMessageBean

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface ConfigServer {
    /**获取版本更新数据*/
    @GET("/api/v1_1/Basis/GetAppVersion")
    fun getUpdateData(@Query("type") type: Int = 2): Observable<RawResponseData<UpdateMessageBean>>

    @GET("/api/v1_1/Member/Contacts")
    fun getBookFriendContacts(): Observable<RawResponseData<List<BookFriendContactBean>>>
}
