/*
 * Loads one ranking's books page by page for RankChildContentListFragment. start shows the loading
 * state and calls the base class's refreshList. getListData asks BookCityServer for the given page
 * of rankingId on an IO thread, then on the main thread hides loading and passes the result to the
 * base class's onGetListDataSuccess or onGetListDataFail.
 */
package com.fenlerel.rmbook.module.bookcity.presenter.rank

import com.jc.base.mvp.smartlist.BaseSmartListMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.fenlerel.rmbook.model.bean.ClassificationBooksBean
import com.fenlerel.rmbook.module.bookcity.rank.RankChildContentListFragment
import com.fenlerel.rmbook.net.BookCityServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Pages through the books of one ranking.
 */
class RankChildContentListPresenter(private val rankingId: String) :
    BaseSmartListMvpPresenter<RankChildContentListFragment>() {

    override fun getListData(page: Int) {
        // bindToLifecycle is called on view when the request is built, so the fragment must be
        // attached whenever getListData runs.
        RetrofitFactory.instance.retrofit.create(BookCityServer::class.java)
            .getRanlClassificationBooks(rankingId, page)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<ClassificationBooksBean>() {
                override fun onSuccess(data: ClassificationBooksBean?) {
                    // The answer can arrive after the fragment has gone, and a null view drops it;
                    // a null body passes null grid data on.
                    if (view == null) return
                    view.hideLoading()
                    onGetListDataSuccess(data?.gridData)
                }

                override fun onFailed(code: Int, message: String?) {
                    if (view == null) return
                    view.hideLoading()
                    onGetListDataFail(message)
                }
            })
    }

    override fun start() {
        view.showLoading()
        refreshList()
    }
}
