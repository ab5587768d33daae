/*
 * Feeds the profile tab with the signed-in user, whether a newer app version exists, the message
 * count and the reader's night-mode flag. start requests only the user and the update info;
 * getMessageCount and getIsNightMode run only when the fragment asks. Sign-in state is checked
 * through UserModel before any user or message request. When nobody is signed in, the view
 * receives null instead, so showUserInfo and hasNewMessage must both accept null.
 */
package com.fenlerel.rmbook.module.mine.presenter

import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.ToastUtils
import com.fenlerel.bookview.model.local.ReadSettingManager
import com.fenlerel.rmbook.contract.IMinePresenter
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.MessageCountBean
import com.fenlerel.rmbook.model.bean.UpdateMessageBean
import com.fenlerel.rmbook.model.bean.UserInfo
import com.fenlerel.rmbook.module.mine.MineFragment
import com.fenlerel.rmbook.net.ConfigServer
import com.fenlerel.rmbook.net.MessageServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MinePresenter : BaseMvpPresenter<MineFragment>(), IMinePresenter {
    override fun start() {
        getUserInfo()
        getUpdateInfo()
    }

    override fun getUserInfo() {

        if (!UserModel.getInstance().isLogin()) {
            // The signed-out path shows no loading, so there is no matching hideLoading to call.
            view.showUserInfo(null)
            return
        }
        view.showLoading()
        UserModel.getInstance().getCurrentSignInUser(object : UserModel.GetUserInfoListener {
            override fun onFailed(code: Int, errorMsg: String?) {
                view.hideLoading()
                // Code 401 hides the loading but shows no toast. Every other failure code shows
                // the server's message.
                if (code == 401) {
                    return
                }
                ToastUtils.showToast(errorMsg)
            }

            override fun onGetUserInfo(userInfo: UserInfo?) {

                view.hideLoading()
                view.showUserInfo(userInfo)
            }
        })
    }

    override fun getUpdateInfo() {
        RetrofitFactory.instance.retrofit.create(ConfigServer::class.java)
            .getUpdateData()
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<UpdateMessageBean>() {
                // Failures are ignored here, so the view hears about a new version only on
                // success.
                override fun onFailed(code: Int, errorMsg: String?) {
                }

                override fun onSuccess(bean: UpdateMessageBean?) {
                    view.hasNewVersion(bean?.isNeedUpdate()!!)
                }
            })
    }

    override fun getMessageCount() {
        if (!UserModel.getInstance().isLogin()) {
            view.hasNewMessage(null)
            return
        }

        RetrofitFactory.instance.retrofit.create(MessageServer::class.java)
            .getMessageCount()
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<MessageCountBean>() {
                override fun onSuccess(bean: MessageCountBean?) {
                    // The bean is passed on as received, null included, just as in the signed-out
                    // case above.
                    view.hasNewMessage(bean)
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    ToastUtils.showToast(errorMsg)
                }
            })

    }

    override fun getIsNightMode() {
        // Read from the local reader settings; no request is made.
        view.onGetNightMode(ReadSettingManager.getInstance().isNightMode)
    }
}
