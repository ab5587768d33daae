/*
 * Loads the tab list for RankActivity. start requests the entries under TOP_CLASS_ID with
 * RANK_TYPE. getTitleTab shows loading and queries BookCityServer off the main thread; back on it,
 * it either passes the id and list to getTitleTabSuccess or shows a status view whose click runs
 * getTitleTab again with the same id.
 */
package com.fenlerel.rmbook.module.bookcity.presenter.rank

import android.view.View
import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.fenlerel.rmbook.contract.IRankPresenter
import com.fenlerel.rmbook.model.bean.TitleTabBean
import com.fenlerel.rmbook.module.bookcity.rank.RankActivity
import com.fenlerel.rmbook.net.BookCityServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the top ranking categories (one per gender) that RankActivity shows as its pages.
 */
class RankPresenter : BaseMvpPresenter<RankActivity>(), IRankPresenter {

    override fun start() {
        getTitleTab(RankActivity.TOP_CLASS_ID)
    }

    override fun getTitleTab(sex: Int) {
        // This also runs on every retry, so each attempt shows loading again until its own
        // response hides it.
        view.showLoading()
        RetrofitFactory.instance.retrofit.create(BookCityServer::class.java)
            .getClassificationTab(sex, RankActivity.RANK_TYPE)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<TitleTabBean>>() {
                override fun onSuccess(data: List<TitleTabBean>?) {
                    if (view == null) return
                    view.hideLoading()
                    // The id goes back with the data, so the activity can repeat the same request
                    // when the list is empty.
                    view.getTitleTabSuccess(sex, data)
                }

                override fun onFailed(code: Int, message: String?) {
                    if (view == null) return
                    view.hideLoading()
                    view.showStatus(0, View.OnClickListener { getTitleTab(sex) })
                }
            })
    }
}
