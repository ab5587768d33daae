/*
 * Supplies the book-city platform list to BookCityFragment, cache first and then network.
 * getPlatList hands any cached list to the view at once and always sends a request as well. A
 * successful response is saved and delivered only when bookCityCatchModel reports it as changed,
 * so unchanged data does not redraw the view. A failure hides loading, asks the view to show its
 * network refresh state and toasts the message.
 */
package com.fenlerel.rmbook.module.bookcity.presenter

import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.ToastUtils
import com.fenlerel.rmbook.contract.IBookCityPresenter
import com.fenlerel.rmbook.model.BookCityTabDateCatchMode
import com.fenlerel.rmbook.model.bean.BookCityPlatformBean
import com.fenlerel.rmbook.module.bookcity.BookCityFragment
import com.fenlerel.rmbook.net.BookCityServer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BookCityPresenter : BaseMvpPresenter<BookCityFragment>(), IBookCityPresenter {
    /**
     * Loading is shown before getPlatList, which hides it early when a cache exists.
     */
    override fun start() {
        view.showLoading()
        getPlatList()
    }

    /**
     * Created on first use and kept for the presenter's lifetime, so getCache and saveCache share
     * one instance.
     */
    val bookCityCatchModel by lazy {
        BookCityTabDateCatchMode()
    }

    override fun getPlatList() {
        //从缓存中取出数据
        val cache = bookCityCatchModel.getCache()
        // With a cache, the view is filled and loading hidden before the request even starts. The
        // network call below still runs.
        if (cache != null) {
            view.hideLoading()
            view.onGetPlatforms(cache)
        }
        RetrofitFactory.instance.retrofit.create(BookCityServer::class.java)
                .getBookCityPlats()
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<List<BookCityPlatformBean>>() {
                    override fun onFailed(code: Int, message: String?) {
                        view.hideLoading()
                        // This runs on failure even when cached platforms are already on screen.
                        view.onNetReFresh()
                        ToastUtils.shortToast(message)
                    }

                    override fun onSuccess(data: List<BookCityPlatformBean>?) {
                        view.hideLoading()
                        // A null body delivers nothing and shows no error.
                        if (data != null) {
                            // The view is updated only when the list differs from the cached one.
                            // A response equal to the cache leaves the cached tabs on screen as
                            // they are.
                            if (bookCityCatchModel.changed(data)) {
                                //存储新的数据到缓存中
                                bookCityCatchModel.saveCache(data)
                                view.onGetPlatforms(data)
                            }
                        }
                    }
                })
    }
}
