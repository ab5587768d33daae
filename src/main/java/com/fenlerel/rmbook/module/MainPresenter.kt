/*
 * Fetches update information from the ConfigServer API when the presenter starts and asks the view
 * to show an update dialog when a newer version should be shown. The request runs on an IO thread,
 * delivers on the main thread, and is bound to the view's lifecycle. getCanShowUpdateDialog and
 * setShowNextTime share two preferences: "new_version" holds the last version seen, and "date"
 * holds when the user postponed it. Together they hide the dialog for that version for the rest of
 * that day.
 */
package com.fenlerel.rmbook.module

import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RawResponseData
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.SPUtils
import com.jc.base.util.TimeUtils
import com.fenlerel.rmbook.contract.IMainActivityPresenter
import com.fenlerel.rmbook.model.bean.UpdateMessageBean
import com.fenlerel.rmbook.net.ConfigServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainPresenter : BaseMvpPresenter<MainActivity>(), IMainActivityPresenter {

    override fun start() {
        getUpdateData()
    }

    override fun getUpdateData() {
        RetrofitFactory.instance.retrofit.create(ConfigServer::class.java)
                .getUpdateData()
                .compose(view.bindToLifecycle<RawResponseData<UpdateMessageBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :HttpResponseObserver<UpdateMessageBean>(){
                    // Failures are ignored, so no dialog appears.
                    override fun onFailed(code: Int, message: String?) {
                    }

                    override fun onSuccess(data: UpdateMessageBean?) {
                        if(data?.isNeedUpdate()!!){
                            if(getCanShowUpdateDialog(data!!.newVersion)){
                                view.showUpdate(data)
                            }
                        }
                    }
                })

    }

    /**
     * Same version with date 0 gives true; same version postponed today gives false; same version
     * postponed on an earlier day clears the date and gives true; a different version is stored,
     * the date is cleared, and it gives true.
     */
    override fun getCanShowUpdateDialog(newVersion: String): Boolean {
        val lastDate = SPUtils.getDefault().sp.getLong("date",0L)
        val savedVersion = SPUtils.getDefault().sp.getString("new_version","")
        if(newVersion == savedVersion){
            if(lastDate == 0L){
                return true
            }
            if(TimeUtils.isToday(lastDate)){
                return false
            } else{
                SPUtils.getDefault().sp.edit().putLong("date",0L).apply()
                return true
            }
        } else{
            SPUtils.getDefault().putString("new_version",newVersion,false)
            SPUtils.getDefault().sp.edit().putLong("date",0L).apply()
            return true
        }
    }

    /**
     * Stamps the current time, so getCanShowUpdateDialog returns false for the same version until
     * the day changes.
     */
    override fun setShowNextTime() {
        SPUtils.getDefault().sp.edit().putLong("date",System.currentTimeMillis()).apply()
    }
}
