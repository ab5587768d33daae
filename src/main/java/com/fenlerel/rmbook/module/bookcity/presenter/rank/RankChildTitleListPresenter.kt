/*
 * Fetches the ranking titles under one typeId for RankChildTitleListFragment. start does nothing,
 * so the fragment has to call getChildTitleList itself. The answer arrives on the main thread
 * either as a mutable copy of the list or, on failure, as a status view whose click repeats the
 * same request.
 */
package com.fenlerel.rmbook.module.bookcity.presenter.rank

import android.view.View
import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.fenlerel.rmbook.contract.IRankClassificationListPresenter
import com.fenlerel.rmbook.model.bean.BookCityPlatformBean
import com.fenlerel.rmbook.module.bookcity.rank.RankChildTitleListFragment
import com.fenlerel.rmbook.net.BookCityServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the ranking titles of one sub category for the left list of RankChildTitleListFragment.
 */
class RankChildTitleListPresenter : BaseMvpPresenter<RankChildTitleListFragment>(),
    IRankClassificationListPresenter {

    override fun start() {
    }

    override fun getChildTitleList(typeId: String) {
        RetrofitFactory.instance.retrofit.create(BookCityServer::class.java)
            .getChildTitleList(typeId)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<BookCityPlatformBean>>() {
                override fun onSuccess(data: List<BookCityPlatformBean>?) {
                    // A null response stays null, and the ?. calls skip delivery once the fragment
                    // is gone.
                    view?.getChildTitleListSuccess(data?.toMutableList())
                }

                override fun onFailed(code: Int, message: String?) {
                    // No loading state is shown or hidden by this presenter, only the retry
                    // status.
                    view?.showStatus(0, View.OnClickListener { getChildTitleList(typeId) })
                }
            })
    }
}
