/*
 * Declares requests for recommended books, banners, a sized page of liked books, and ads for a
 * BannerTag-restricted tag.
 */
package com.fenlerel.rmbook.contract

interface IRecommendPresenter {

    fun getRecommendBook()

    fun getBanner()

    fun getLikeBooks(pageSize: Int)

    fun getAds(@BannerTag.BannerTagRule tag: Int)

}
