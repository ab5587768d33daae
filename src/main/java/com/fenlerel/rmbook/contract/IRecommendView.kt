/*
 * Declares paired success and failure callbacks for recommended books, banners, liked books and
 * ads. Both liked-book callbacks carry the requested page size.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.model.bean.AdBeanListBean
import com.fenlerel.rmbook.model.bean.BannerBean
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.RecommendBean

interface IRecommendView {

    fun onGetRecommendBook(recommendBookBeans: MutableList<RecommendBean>)

    fun onGetBanner(banner: MutableList<BannerBean>)

    fun onGetRecommendBookFailed()

    fun onGetBannerFailed()

    fun getLikeBooksSuccess(pageSize: Int, likeBookBeans: MutableList<BookBean>)

    fun getLikeBooksFailed(pageSize: Int)

    fun getAdsSuccess(adsData: AdBeanListBean)

    /**
     * Failure reports an Int index, while success delivers a whole AdBeanListBean.
     */
    fun getAdsFailed(index: Int)

}
