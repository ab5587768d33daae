/*
 * Retrofit declarations for the member's notification messages: paging through them, counting them
 * and changing their read state. Replies come wrapped in RawResponseData, and the two update calls
 * return only a List<String> payload.
 */
package com.fenlerel.rmbook.net

import com.jc.base.network.RawResponseData
import com.fenlerel.rmbook.model.bean.MessageCountBean
import com.fenlerel.rmbook.model.bean.MessageHttpRawBean
import com.fenlerel.rmbook.model.bean.MessageUpdate
import com.fenlerel.rmbook.model.bean.MessageUpdateUnreadAll

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Both update calls send their bean as the request body, serialized by whatever converter the
 * Retrofit instance uses, so field names come from MessageUpdate and MessageUpdateUnreadAll.
 */
interface MessageServer {


    /**
     * Only page_index must be supplied; callers that omit the others send type=1 and page_size=10.
     */
    @GET("/api/v1_1/Member/GetNotifyMessage")
    fun getMessage(
        @Query("type") type: Int=1,
        @Query("page_index") pageindex:Int,
        @Query("page_size") pageSize: Int=10
    ):Observable<RawResponseData<MessageHttpRawBean>>

    /**
     * 接口名称：更新消息状态
     * /api/v1_1/Member/NotifyMessageUpdate
     */
    @POST("/api/v1_1/Member/NotifyMessageUpdate")
    fun updateMessage(@Body data: MessageUpdate):Observable<RawResponseData<List<String>>>

    /**
     * 接口名称：获取消息数量
     * /api/v1_1/Member/MessageCount
     */
    @GET("/api/v1_1/Member/MessageCount")
    fun getMessageCount():Observable<RawResponseData<MessageCountBean>>

    /**
     *接口名称:全部已读或清空未读消息
     * /api/v1_1/Member/MessageUpdateByType
     */
    @POST("/api/v1_1/Member/MessageUpdateByType")
    fun updateUnreadAllCount(@Body data: MessageUpdateUnreadAll):Observable<RawResponseData<List<String>>>

}
