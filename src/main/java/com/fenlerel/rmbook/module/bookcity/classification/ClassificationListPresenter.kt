/*
 * Fetches one page of books for classId from BookCityServer on the io scheduler, bound to the
 * view's lifecycle, and handles the result on the main thread. It hides loading on success and on
 * failure, then passes the grid data or the error message to the base list callbacks. start shows
 * loading and then calls refreshList.
 */
package com.fenlerel.rmbook.module.bookcity.classification

import com.jc.base.mvp.smartlist.BaseSmartListMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RawResponseData
import com.jc.base.network.RetrofitFactory
import com.fenlerel.rmbook.model.bean.ClassificationBooksBean
import com.fenlerel.rmbook.net.BookCityServer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ClassificationListPresenter(private val classId: String) : BaseSmartListMvpPresenter<ClassificationListFragment>() {
    public override fun getListData(currentPage: Int) {
        val provider = RetrofitFactory.instance.retrofit.create<BookCityServer>(BookCityServer::class.java)
        provider.getClassificationBooks(classId, currentPage)
            .compose<RawResponseData<ClassificationBooksBean>>(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<ClassificationBooksBean>() {
                public override fun onSuccess(classificationBook: ClassificationBooksBean?) {
                    view.hideLoading()
                    // A null response passes null to onGetListDataSuccess through the safe call;
                    // it is not sent to the failure path.
                    onGetListDataSuccess(classificationBook?.gridData)
                }


                public override fun onFailed(errorCode: Int, errorMessage: String?) {
                    view.hideLoading()
                    // Only the message is passed on; errorCode is dropped.
                    onGetListDataFail(errorMessage)
                }


            })
    }

    public override fun start() {
        view.showLoading()
        refreshList()
    }
}
