/*
 * Describes one banner item for an XBanner carousel. The library gets the image from
 * getXBannerUrl, and jump opens the item's target.
 */
package com.fenlerel.rmbook.model.bean

import android.app.Activity
import android.text.TextUtils

import com.google.gson.annotations.SerializedName
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity
import com.fenlerel.rmbook.module.common.CommonWebViewActivity
import com.stx.xhb.androidx.entity.SimpleBannerInfo

data class BannerBean(
    @SerializedName("img_url")
    val imgUrl: String,
    @SerializedName("link")
    val link: Any,
    @SerializedName("sort")
    val sort :Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("app_Param")
    val appParam: String
) : SimpleBannerInfo(){
     override fun getXBannerUrl(): Any {
          return imgUrl
     }

     fun jump(activity: Activity){
          // Type 1 opens a book detail page with appParam. Type 2 opens the web view only if
          // appParam starts with "http". Any other type does nothing, and link is not read here.
          when(type){
               1 ->BookDetailActivity.show(activity, appParam)
               2 ->{
                    if(!TextUtils.isEmpty(appParam) && appParam.startsWith("http")){
                         CommonWebViewActivity.show(activity, appParam)
                    }
               }
               else ->{}
          }
     }
}
