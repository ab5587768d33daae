/*
 * Loads the list of book-friend contacts for the join-us screen as soon as the presenter starts,
 * and reloads it when the user taps the status view. getJoinUsInfo shows loading and fetches
 * through ConfigServer off the main thread. Back on the main thread, a non-empty list goes to the
 * view as a mutable copy. An empty list shows status 1, and a failure shows a toast plus status 0
 * with a retry listener that calls getJoinUsInfo again.
 */
package com.fenlerel.rmbook.module.mine.presenter

import android.view.View
import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.ToastUtils
import com.fenlerel.rmbook.contract.IJoinUsPresenter
import com.fenlerel.rmbook.model.bean.BookFriendContactBean
import com.fenlerel.rmbook.module.mine.JoinUsActivity
import com.fenlerel.rmbook.net.ConfigServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class JoinUsPresenter : BaseMvpPresenter<JoinUsActivity>(), IJoinUsPresenter {
    override fun start() {
        getJoinUsInfo()
    }

    override fun getJoinUsInfo() {
        view.showLoading()
        RetrofitFactory.instance.retrofit.create(ConfigServer::class.java)
            .getBookFriendContacts()
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<BookFriendContactBean>>() {
                override fun onSuccess(data: List<BookFriendContactBean>) {
                    // Both callbacks return early when the view is gone, so a reply that arrives
                    // after the screen is detached touches nothing.
                    view ?: return
                    view.hideLoading()
                    if (data.isNotEmpty()) {
                        view.getJoinUsInfoSuccess(data.toMutableList())
                    } else {
                        view.showStatus(1, null)
                    }
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    view ?: return
                    view.hideLoading()
                    ToastUtils.showToast(errorMsg)
                    view.showStatus(0, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            getJoinUsInfo()
                        }
                    })
                }

            })
    }
}
