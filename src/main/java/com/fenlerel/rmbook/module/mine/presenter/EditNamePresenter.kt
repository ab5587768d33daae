/*
 * Sends a changed nickname to the server and, on success, writes the new name into the locally
 * held signed-in user. postNewName first reads the current user through UserModel. If the name is
 * unchanged it stops with a toast. Otherwise it shows loading and posts a one-entry map through
 * UserServer on the io scheduler, then handles the reply on the main thread. The view's lifecycle
 * binding ties the request to the screen.
 */
package com.fenlerel.rmbook.module.mine.presenter

import android.text.TextUtils
import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.ToastUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.contract.IEditNamePresenter
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.UserInfo
import com.fenlerel.rmbook.module.mine.EditNickNameActivity
import com.fenlerel.rmbook.net.UserServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EditNamePresenter : BaseMvpPresenter<EditNickNameActivity>(), IEditNamePresenter {
    override fun start() {
    }

    override fun postNewName(name: String) {
        // An empty name sends nothing and gives the view no feedback at all.
        if (TextUtils.isEmpty(name)) return
        // currentUser gets a value only if onGetUserInfo runs before getCurrentSignInUser returns.
        // While it stays null, the unchanged-name check below and the local update after success
        // are both skipped.
        var currentUser: UserInfo? = null
        UserModel.getInstance().getCurrentSignInUser(object : UserModel.GetUserInfoListener {
            override fun onFailed(code: Int, errorMsg: String?) {
            }

            override fun onGetUserInfo(bean: UserInfo?) {
                currentUser = bean
            }

        })
        currentUser?.run {
            if (name == this.nickName) {
                ToastUtils.showToast(view.resources.getString(R.string.input_new_nick_name_please))
                return
            }
        }
        view.showLoading()
        val params: MutableMap<String, String> = mutableMapOf()
        params["nickName"] = name
        RetrofitFactory.instance.retrofit.create(UserServer::class.java)
            .updateNickName(params)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<Int>>() {
                override fun onSuccess(data: List<Int>?) {
                    view.hideLoading()
                    view.editSuccess()
                    currentUser?.run {
                        this.nickName = name
                        UserModel.getInstance().setCurrentSignInUser(currentUser)
                    }
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    view.hideLoading()
                    ToastUtils.showToast(errorMsg)
                }
            })
    }
}
