/*
 * Retrofit declarations for the member account: phone-code login, profile reads and edits,
 * sign-out, feedback, settings links, the bookshelf and token refresh. Requests with a body pass a
 * bean, map or list, which the Retrofit converter serializes. Replies come wrapped in
 * RawResponseData, and several edit calls return only a List<Int> payload.
 */
package com.fenlerel.rmbook.net

import com.jc.base.network.RawResponseData
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.RefreshTokenBean
import com.fenlerel.rmbook.model.bean.SettingBean
import com.fenlerel.rmbook.model.bean.TokenBeans
import com.fenlerel.rmbook.model.bean.UserInfo
import com.fenlerel.rmbook.model.bean.UserSignInBean
import com.fenlerel.rmbook.model.bean.UserSignOutBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Profile edits and feedback take plain maps built by the caller, so the field names each endpoint
 * expects are fixed at the call site rather than in these signatures; only updateGender's map
 * carries Int values.
 */
interface UserServer {

    /**
     * 获取手机验证码
     */
    @GET("/api/v1_1/Basis/GetValidateCode")
    fun getPhoneCode(@Query("MobileNumber") phone:String):Observable<RawResponseData<List<String>>>

    /**
     * 手机号登陆
     */
    @POST("/api/v1_1/Auth/Login")
    fun signIn(@Body userSignInBean:UserSignInBean):Observable<RawResponseData<UserInfo>>

    /**
     * 获取登陆用户信息
     */
    @GET("/api/v1_1/Member/GetMemberInfo")
    fun getSignInUserInfo():Observable<RawResponseData<UserInfo>>

    /**
     * 登出
     */
    @POST("/api/v1_1/Member/Logout")
    fun signOut(@Body userSignOutBean:UserSignOutBean):Observable<RawResponseData<List<Int>>>

    /**
     * 提交反馈
     */
    @POST("/api/v1_1/Member/Feedback")
    fun postFeedback(@Body textMap:Map<String,String>):Observable<RawResponseData<List<Int>>>

    /**
     * 获取设置界面附加接口
     */
    @GET("/api/v1_1/Basis/GetPageLink")
    fun getSettingData():Observable<RawResponseData<SettingBean>>

    /**
     * 更新头像
     */
    @POST("/api/v1_1/Member/UpdateHeadImgurl")
    fun updateAvatar(@Body headImagMap:Map<String,String>):Observable<RawResponseData<List<Int>>>

    /**
     * 更新昵称
     */
    @POST("/api/v1_1/Member/UpdateNickname")
    fun updateNickName(@Body nickNameMap:Map<String,String>):Observable<RawResponseData<List<Int>>>

    /**
     * 更新性别
     */
    @POST("/api/v1_1/Member/UpdateGender")
    fun updateGender(@Body genderMap:Map<String,Int>):Observable<RawResponseData<List<Int>>>

    /**
     * 添加到书架
     */
    @POST("/api/v1_1/Book/AddBookShelf")
    fun addBookShelf(@Body ids:List<String>):Observable<RawResponseData<List<String>>>

    /**
     * 获取书架书籍
     */
    @GET("/api/v1_1/Book/GetMyBookShelf")
    fun getMyBookShelf():Observable<RawResponseData<List<BookBean>>>

    /**
     * 记录最后点击查看时间
     */
    @GET("/api/v1_1/Book/UpdateShellBookLastTime")
    fun updateAccountBookLastTime(@Query("book_id")bookId:String):Observable<RawResponseData<List<String>>>


    /**
     * Sends the RefreshTokenBean as the body and receives a TokenBeans payload.
     */
    @POST("/api/v1_1/Auth/Refreshtoken")
    fun refreshToken(@Body refreshTokenBean: RefreshTokenBean):Observable<RawResponseData<TokenBeans>>
}
