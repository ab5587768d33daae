/*
 * Retrofit declarations for moving files: a multipart upload that returns an UploadFileResultBean,
 * and a raw download.
 */
package com.fenlerel.rmbook.net

import com.jc.base.network.RawResponseData
import com.fenlerel.rmbook.model.bean.UploadFileResultBean

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FileServer {
    /**
     * 上传文件接口
     */
    @Multipart
    @POST("/api/v1_1/Book/UploadFile")
    fun uploadFile(  @Part file: MultipartBody.Part):Observable<RawResponseData<UploadFileResultBean>>

    /**
     * 下载文件
     */
    @Streaming
    @GET
    fun downloadFromNet(@Url fileUrl:String):Observable<ResponseBody>
}
