/*
 * Loads the finished-books screen as a fixed chain of requests: hot books, then recommended, then
 * new, each shown directly on the view, and finally the paged full list handed to the smart-list
 * base class. Every step starts the next one whether it succeeds or fails, so a failing section
 * shows empty while the rest still load. isHasSuccess records whether any step in the current
 * cycle returned data. getListData uses it to choose between rerunning the chain and fetching just
 * the next page, and getAllBooks uses it to decide whether a failure is reported.
 */
package com.fenlerel.rmbook.module.bookcity.presenter

import com.jc.base.mvp.smartlist.BaseSmartListMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.fenlerel.rmbook.contract.IFinishedPresenter
import com.fenlerel.rmbook.model.bean.ClassificationBooksBean
import com.fenlerel.rmbook.module.bookcity.FinishedActivity
import com.fenlerel.rmbook.net.BookCityServer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FinishedPresenter : BaseSmartListMvpPresenter<FinishedActivity>(), IFinishedPresenter {

    /**
     * Reset only when page 1 is requested, and set by any step whose response carries data.
     */
    private var isHasSuccess = false

    override fun getAllBooks() {
        // currentPage comes from the list base class, so this is the only step that follows
        // paging.
        RetrofitFactory.getInstance().retrofit.create(BookCityServer::class.java)
                .getCompleteBooks(currentPage)
                .compose(this.view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<ClassificationBooksBean>() {
                    override fun onSuccess(data: ClassificationBooksBean?) {
                        // The view may be detached by the time the response arrives; in that case
                        // the callback does nothing.
                        if (view == null) {
                            return
                        }
                        view.hideLoading()
                        if (data != null) {
                            isHasSuccess = true
                        }
                        // Called even when data or its gridData is null.
                        onGetListDataSuccess(data?.gridData)
                    }

                    override fun onFailed(code: Int, message: String?) {
                        if (view == null) {
                            return
                        }
                        view.hideLoading()
                        // Once any earlier section has shown data, a failure of the full list is
                        // not passed to onGetListDataFail.
                        if (!isHasSuccess) {
                            onGetListDataFail(message)
                        }
                    }
                })
    }

    override fun getHotBooks() {
        // Uses fixed arguments, independent of the list's current page.
        RetrofitFactory.getInstance().retrofit.create(BookCityServer::class.java)
                .getCompleteHotBooks(1, 3)
                .compose(this.view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<ClassificationBooksBean>() {
                    override fun onSuccess(data: ClassificationBooksBean?) {
                        if (view == null) {
                            return
                        }
                        val gridData = data?.gridData
                        if (gridData != null) {
                            view.showHotBooks(gridData.toMutableList())
                            isHasSuccess = true
                        }
                        // The chain continues after both success and failure.
                        getRecommendBooks()
                    }

                    override fun onFailed(code: Int, message: String?) {
                        if (view == null) {
                            return
                        }
                        // Clears the section with an empty list and moves on to the next step.
                        view.showHotBooks(ArrayList())
                        getRecommendBooks()
                    }
                })
    }

    override fun getNewBooks() {
        RetrofitFactory.getInstance().retrofit.create(BookCityServer::class.java)
                .getCompleteNewBooks(1, 3)
                .compose(this.view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<ClassificationBooksBean>() {
                    override fun onSuccess(data: ClassificationBooksBean?) {
                        if (view == null) {
                            return
                        }
                        val gridData = data?.gridData
                        if (gridData != null) {
                            view.showNewBooks(gridData.toMutableList())
                            isHasSuccess = true
                        }
                        // Last step of the chain, reached whether or not the new-books request
                        // succeeded.
                        getAllBooks()
                    }

                    override fun onFailed(code: Int, message: String?) {
                        if (view == null) {
                            return
                        }
                        view.showNewBooks(ArrayList())
                        getAllBooks()
                    }
                })
    }

    override fun getRecommendBooks() {
        RetrofitFactory.getInstance().retrofit.create(BookCityServer::class.java)
                .getCompleteRecommendBooks(1, 4)
                .compose(this.view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<ClassificationBooksBean>() {
                    override fun onSuccess(data: ClassificationBooksBean?) {
                        if (view == null) {
                            return
                        }
                        val gridData = data?.gridData
                        if (gridData != null) {
                            view.showRecommendBooks(gridData.toMutableList())
                            isHasSuccess = true
                        }
                        // Leads into the new-books step regardless of whether this section had
                        // data.
                        getNewBooks()
                    }

                    override fun onFailed(code: Int, message: String?) {
                        if (view == null) {
                            return
                        }
                        view.showRecommendBooks(ArrayList())
                        getNewBooks()
                    }
                })
    }

    override fun getListData(currentPage: Int) {
        // Requesting page 1 reruns the whole chain. For a later page, the chain reruns only if
        // nothing has succeeded yet; otherwise only the next page of the full list is fetched.
        if (currentPage == 1) {
            isHasSuccess = false
        }
        if (!isHasSuccess) {
            getHotBooks()
        } else {
            getAllBooks()
        }
    }

    override fun start() {
        // Loading is hidden only in getAllBooks, the final step, so the indicator stays up through
        // the whole chain.
        view.showLoading()
        getHotBooks()
    }

}
