/*
 * Asks the config server for update data when the version screen starts and tells the screen
 * whether a newer version exists. The loading indicator is hidden once the request ends, whatever
 * the outcome.
 */
package com.fenlerel.rmbook.module.mine.presenter

import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.ToastUtils
import com.fenlerel.rmbook.contract.IVersionPresenter
import com.fenlerel.rmbook.model.bean.UpdateMessageBean
import com.fenlerel.rmbook.module.mine.VersionActivity
import com.fenlerel.rmbook.net.ConfigServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VersionPresenter : BaseMvpPresenter<VersionActivity>(), IVersionPresenter {
    override fun start() {
        getVersionData()
    }

    override fun getVersionData() {
        view.showLoading()
        RetrofitFactory.instance.retrofit.create(ConfigServer::class.java)
            .getUpdateData()
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<UpdateMessageBean>() {
                override fun onSuccess(bean: UpdateMessageBean?) {
                    view.hideLoading()
                    // A null bean is treated like no update, so the screen shows the version as
                    // current. A failure only shows the error text and calls neither hasNewVersion
                    // nor noNewVersion.
                    if (bean != null && bean.isNeedUpdate()) {
                        view.hasNewVersion(bean)
                    } else {
                        view.noNewVersion()
                    }
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    view.hideLoading()
                    ToastUtils.show(errorMsg)
                }
            })
    }
}
