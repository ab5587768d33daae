/*
 * Loads the classification tabs for one class id and hands them to ClassificationFragment. The
 * request is bound to the fragment's lifecycle, runs on the io scheduler and returns on the main
 * thread. A failure, or a reply with fewer than two tabs, shows a status view whose click listener
 * repeats the same request.
 */
package com.fenlerel.rmbook.module.bookcity.presenter

import android.view.View
import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.fenlerel.rmbook.model.bean.TitleTabBean
import com.fenlerel.rmbook.module.bookcity.classification.ClassificationFragment
import com.fenlerel.rmbook.net.BookCityServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ClassificationPresenter : BaseMvpPresenter<ClassificationFragment>() {

    /**
     * 获取分类列表
     */
    fun getClassificationTab(classId: Int) {
        view.showLoading()
        RetrofitFactory.instance
                .retrofit.create(BookCityServer::class.java)
                .getClassificationTab(classId)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<List<TitleTabBean>>() {
                    override fun onFailed(code: Int, message: String?) {
                        view.hideLoading()
                        // The retry listener captures classId, so a tap reloads the same class.
                        view.showStatus(0, View.OnClickListener { getClassificationTab(classId) })
                    }

                    override fun onSuccess(data: List<TitleTabBean>?) {
                        view.hideLoading()
                        // at least two tabs are needed to show the list
                        if (data == null || data.isEmpty() || data.size < 2) {
                            view.hideLoading()
                            view.showStatus(0, View.OnClickListener { getClassificationTab(classId) })
                        } else {
                            view.getTopClassificationListSuccess(data)
                        }
                    }
                })
    }

    override fun start() {
        // The first load always uses class id 0; other ids are loaded only through direct calls to
        // getClassificationTab.
        getClassificationTab(0)
    }
}
