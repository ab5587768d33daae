/*
 * Loads one author's details for AuthorDetailsActivity using the id given at construction. start
 * calls getAuthorDetails, which shows loading and requests the details on an IO thread, with the
 * result handled on the main thread. Both callbacks return at once if the view is gone, and
 * otherwise hide the loading state. Non-null data goes to getAuthorDetailsSuccess. A failure or a
 * null body shows a status view whose click asks again for the same id.
 */
package com.fenlerel.rmbook.module.bookcity.presenter

import android.view.View

import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.fenlerel.rmbook.contract.IAuthorDetailsPresenter
import com.fenlerel.rmbook.model.bean.AuthorDetailsBean
import com.fenlerel.rmbook.module.bookcity.AuthorDetailsActivity
import com.fenlerel.rmbook.net.BookCityServer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The id is fixed for this presenter's life and is what start passes on.
 */
class AuthorDetailsPresenter(val id: String) : BaseMvpPresenter<AuthorDetailsActivity>(), IAuthorDetailsPresenter {

    /**
     * 加载数据
     */
    override fun start() {
        getAuthorDetails(id)
    }

    override fun getAuthorDetails(id: String?) {
        getView().showLoading()
        // A null id is sent as an empty string through orEmpty. The call is bound to the view's
        // lifecycle before the thread switches are applied.
        RetrofitFactory.instance.retrofit.create(BookCityServer::class.java)
                .getAuthorDetails(id.orEmpty())
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<AuthorDetailsBean>() {
                    /**
                     * 网络异常
                     */
                    override fun onFailed(code: Int, message: String?) {
                        // The view can be detached by the time the response arrives, so UI calls
                        // are skipped then.
                        if (getView() == null) {
                            return
                        }
                        getView().hideLoading()
                        getView().showStatus(0, View.OnClickListener {
                            // The retry reuses the id this call was made with, not the constructor
                            // field.
                            getAuthorDetails(id)
                        })
                    }

                    /**
                     * 成功回调
                     */
                    override fun onSuccess(data: AuthorDetailsBean?) {
                        if (getView() == null) {
                            return
                        }
                        getView().hideLoading()
                        // A successful response with no body is treated like a failure, so the
                        // user gets the same retry option.
                        if (data != null) {
                            getView().getAuthorDetailsSuccess(data)
                        } else {
                            getView().showStatus(0, View.OnClickListener {
                                getAuthorDetails(id)
                            })
                        }
                    }

                })
    }
}
