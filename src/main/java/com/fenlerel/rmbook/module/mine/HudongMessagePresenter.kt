/*
 * Loads one page at a time of messages for HudongMessageFragment and marks them read on the
 * server. start shows the loading state and calls the base refreshList. getListData fetches the
 * requested page on an io thread and returns it on the main thread to the base
 * onGetListDataSuccess or onGetListDataFail callbacks. After page 1 loads, updateAllMessage sends
 * the mark-all-read request and, if it succeeds, tells the hosting MessageActivity to clear its
 * unread state. update sends a single message update and ignores the reply.
 */
package com.fenlerel.rmbook.module.mine

import com.jc.base.mvp.smartlist.BaseSmartListMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.fenlerel.rmbook.model.bean.MessageHttpRawBean
import com.fenlerel.rmbook.model.bean.MessageUpdate
import com.fenlerel.rmbook.model.bean.MessageUpdateUnreadAll
import com.fenlerel.rmbook.net.MessageServer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HudongMessagePresenter : BaseSmartListMvpPresenter<HudongMessageFragment>() {
    override fun start() {
        view.showLoading()
        this.refreshList()
    }

    /**
     * The request is composed with the view's bindToLifecycle, so its stream is ended with the
     * fragment's lifecycle. Loading is hidden on both success and failure.
     */
    override fun getListData(page: Int) {
        RetrofitFactory.instance.retrofit.create(MessageServer::class.java).getMessage(1, page).compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<MessageHttpRawBean>() {
                override fun onFailed(code: Int, msg: String?) {
                    view.hideLoading()
                    onGetListDataFail(msg)
                }

                override fun onSuccess(data: MessageHttpRawBean?) {
                    // Only the first page triggers mark-all-read, so loading more pages does not
                    // send it again.
                    if (getCurrentPage() == 1) {
                        updateAllMessage()
                    }
                    view.hideLoading()
                    // A null body or null gridData is passed through as null to the base list
                    // handler.
                    onGetListDataSuccess(data?.gridData)
                }
            })
    }


    private fun updateAllMessage() {
        RetrofitFactory.instance.retrofit.create(MessageServer::class.java).updateUnreadAllCount(
            MessageUpdateUnreadAll(1, 2)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<String>>() {
                override fun onSuccess(data: List<String>?) {
                    // The fragment must be hosted by MessageActivity, or this cast throws.
                    val activity = view.attachedActivity as MessageActivity
                    activity.readAllHdUnreadMessage()
                }

                // A failed mark-all-read is dropped, so the activity's unread state stays as it
                // was.
                override fun onFailed(code: Int, msg: String?) {
                }
            })

    }

    /**
     * Sends one message update; neither success nor failure reaches the view.
     */
    fun update(data: MessageUpdate) {
        RetrofitFactory.instance.retrofit.create(MessageServer::class.java).updateMessage(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<String>>() {
                override fun onSuccess(data: List<String>?) {

                }

                override fun onFailed(code: Int, msg: String?) {
                }
            })
    }

}
