/*
 * Supplies SystemMessageFragment's list. start shows the loading state and calls refreshList.
 * getListData fetches the requested page of type-2 messages on the io scheduler and delivers it on
 * the main thread. Loading page 1 also marks all system messages read on the server and then
 * notifies the hosting MessageActivity. update sends a single message's new status and does
 * nothing with the reply.
 */
package com.fenlerel.rmbook.module.mine

import com.jc.base.mvp.smartlist.BaseSmartListMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.ToastUtils
import com.fenlerel.rmbook.model.bean.MessageHttpRawBean
import com.fenlerel.rmbook.model.bean.MessageUpdate
import com.fenlerel.rmbook.model.bean.MessageUpdateUnreadAll
import com.fenlerel.rmbook.net.MessageServer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SystemMessagePresenter : BaseSmartListMvpPresenter<SystemMessageFragment>() {
    override fun getListData(currentPage: Int) {
        RetrofitFactory.getInstance().retrofit.create(MessageServer::class.java)
            .getMessage(2, currentPage)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<MessageHttpRawBean>() {
                override fun onSuccess(data: MessageHttpRawBean?) {
                    // Only a page-1 load triggers the mark-all-read call; load-more pages do not.
                    if (currentPage == 1) {
                        updateAllMessage()
                    }
                    view.hideLoading()
                    onGetListDataSuccess(data?.gridData)
                }

                override fun onFailed(code: Int, message: String) {
                    view.hideLoading()
                    ToastUtils.show(message)
                    onGetListDataFail(message)
                }
            })
    }

    private fun updateAllMessage() {
        RetrofitFactory.getInstance()
            .retrofit
            .create(MessageServer::class.java)
            .updateUnreadAllCount(MessageUpdateUnreadAll(2, 2))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<String>?>() {
                override fun onSuccess(data: List<String>?) {
                    (view.attachedActivity as MessageActivity).readAllSystemUnreadMessage()
                }

                override fun onFailed(code: Int, message: String) {
                }
            })
    }

    /**
     * There is no lifecycle binding and both callbacks are empty, so the fragment's local status
     * change stays even if the server call fails.
     */
    fun update(data: MessageUpdate) {
        RetrofitFactory.getInstance().retrofit.create(MessageServer::class.java)
                .updateMessage(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<List<String>?>() {
                    override fun onSuccess(data: List<String>?) {}
                    override fun onFailed(code: Int, message: String) {}
                })
    }

    override fun start() {
        view.showLoading()
        refreshList()
    }
}
