/*
 * Fetches the content of a book-city page for one platform type: a banner, recommended sections, a
 * paged like-list by gender, and ad slots chosen by page index. Each request is bound to the
 * view's lifecycle, runs on the io scheduler and reports back on the main thread. Null data is
 * treated as failure. start requests only the banner, and getBanner also resets the like-list
 * paging, so it serves as the refresh point.
 */
package com.fenlerel.rmbook.module.bookcity.presenter

import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.fenlerel.rmbook.contract.IRecommendPresenter
import com.fenlerel.rmbook.model.bean.AdBeanListBean
import com.fenlerel.rmbook.model.bean.BannerBean
import com.fenlerel.rmbook.model.bean.BookCityPlatformBean
import com.fenlerel.rmbook.model.bean.RecommendBean
import com.fenlerel.rmbook.model.bean.TagListResultBean
import com.fenlerel.rmbook.module.bookcity.RecommendFragment
import com.fenlerel.rmbook.net.BannerServer
import com.fenlerel.rmbook.net.BookCityServer
import com.fenlerel.rmbook.utils.AdManager
import com.fenlerel.rmbook.utils.AdSlotName
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * type.id selects which banner and recommendation data are requested.
 */
class RecommendFragmentPresenter(var type: BookCityPlatformBean) : BaseMvpPresenter<RecommendFragment>(),
        IRecommendPresenter {

    /**
     * Next page to request in getLikeBooks.
     */
    private var currentPage = 1

    override fun getBanner() {
        // Resets paging, so the next getLikeBooks call starts again at page 1.
        currentPage = 1
        RetrofitFactory.getInstance().retrofit.create(BannerServer::class.java)
                .getBookCityBanner(type.id)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<List<BannerBean>>() {
                    override fun onSuccess(data: List<BannerBean>?) {
                        view.hideLoading()
                        if (data != null) {
                            view.onGetBanner(data.toMutableList())
                        } else {
                            view.onGetBannerFailed()
                        }
                    }

                    override fun onFailed(code: Int, message: String?) {
                        view.hideLoading()
                        view.onGetBannerFailed()
                    }
                })
    }

    override fun getLikeBooks(gender: Int) {
        RetrofitFactory.getInstance().retrofit.create(BookCityServer::class.java)
                .getLikeBookList(gender, currentPage)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<TagListResultBean>() {
                    override fun onSuccess(data: TagListResultBean?) {
                        if (data != null) {
                            // The view receives the page just loaded, and the counter advances
                            // only after a success. For example, page 1 loads and the counter
                            // becomes 2; if page 2 then fails, the view is told 2 and the next
                            // call retries page 2.
                            view.getLikeBooksSuccess(currentPage, data.gridData.toMutableList())
                            currentPage++
                        } else {
                            view.getLikeBooksFailed(currentPage)
                        }
                    }

                    override fun onFailed(code: Int, message: String?) {
                        view.getLikeBooksFailed(currentPage)
                    }
                })
    }

    override fun getRecommendBook() {
        RetrofitFactory.getInstance().retrofit.create(BookCityServer::class.java)
                .getRecommendDataByType(type.id)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<List<RecommendBean>>() {
                    override fun onSuccess(data: List<RecommendBean>?) {
                        view.hideLoading()
                        // An empty list also counts as failure here, whereas getBanner shows any
                        // non-null list.
                        if (data != null && data.isNotEmpty()) {
                            view.onGetRecommendBook(data.toMutableList())
                        } else {
                            view.onGetRecommendBookFailed()
                        }
                    }

                    override fun onFailed(code: Int, message: String?) {
                        view.hideLoading()
                        view.onGetRecommendBookFailed()
                    }
                })
    }

    override fun getAds(index: Int) {
        val adSlots = mutableListOf<AdSlotName>()
        // The like-list slot is requested for every index. Indexes 0, 1 and 2 each add five plate
        // slots, and any other index gets only the like-list slot.
        adSlots.add(AdSlotName.BOOK_SHOP_LIKE_LIST)
        if (index == 0) {
            adSlots.add(AdSlotName.BOOK_SHOP_RECOM_PLATE_1)
            adSlots.add(AdSlotName.BOOK_SHOP_RECOM_PLATE_2)
            adSlots.add(AdSlotName.BOOK_SHOP_RECOM_PLATE_3)
            adSlots.add(AdSlotName.BOOK_SHOP_RECOM_PLATE_4)
            adSlots.add(AdSlotName.BOOK_SHOP_RECOM_PLATE_5)
        } else if (index == 1) {
            adSlots.add(AdSlotName.BOOK_SHOP_MALE_PLATE_1)
            adSlots.add(AdSlotName.BOOK_SHOP_MALE_PLATE_2)
            adSlots.add(AdSlotName.BOOK_SHOP_MALE_PLATE_3)
            adSlots.add(AdSlotName.BOOK_SHOP_MALE_PLATE_4)
            adSlots.add(AdSlotName.BOOK_SHOP_MALE_PLATE_5)
        } else if (index == 2) {
            adSlots.add(AdSlotName.BOOK_SHOP_FEMALE_PLATE_1)
            adSlots.add(AdSlotName.BOOK_SHOP_FEMALE_PLATE_2)
            adSlots.add(AdSlotName.BOOK_SHOP_FEMALE_PLATE_3)
            adSlots.add(AdSlotName.BOOK_SHOP_FEMALE_PLATE_4)
            adSlots.add(AdSlotName.BOOK_SHOP_FEMALE_PLATE_5)
        }
        AdManager.getAds(view as LifecycleProvider<ActivityEvent>, adSlots, object : HttpResponseObserver<AdBeanListBean>() {
            override fun onSuccess(data: AdBeanListBean?) {
                if (data != null) {
                    view.getAdsSuccess(data)
                } else {
                    // Null data is reported as -2 in place of a server code.
                    view.getAdsFailed(-2)
                }
            }

            override fun onFailed(code: Int, message: String?) {
                // Passes the server's code through unchanged.
                view.getAdsFailed(code)
            }

        })
    }

    override fun start() {
        // getBanner's callbacks hide the loading indicator on both success and failure.
        view.showLoading()
        getBanner()
    }

}
