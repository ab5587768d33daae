/*
 * Loads the signed-in user from UserModel for the screen and sends gender and avatar changes to
 * the server. An avatar takes two requests in order: the file is uploaded first, then the returned
 * savePath is sent as the new avatar. Only when both succeed is the weburl written into the cached
 * user. After each successful change, updateCurrentUser edits the user held by UserModel and
 * stores it again. The loading indicator is shown before each request and hidden in both outcomes.
 */
package com.fenlerel.rmbook.module.mine.presenter

import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.ToastUtils
import com.fenlerel.rmbook.contract.ISettingPresenter
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.UploadFileResultBean
import com.fenlerel.rmbook.model.bean.UserInfo
import com.fenlerel.rmbook.module.mine.UserSettingActivity
import com.fenlerel.rmbook.net.FileServer
import com.fenlerel.rmbook.net.UserServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Profile screen: shows the signed-in user, changes the gender and uploads a new avatar. Each
 * change is saved into the cached user, which posts "user_info_updated".
 */
class SettingPresenter : BaseMvpPresenter<UserSettingActivity>(), ISettingPresenter {
    override fun start() {
        getUserInfo()
    }

    override fun getUserInfo() {
        UserModel.getInstance().getCurrentSignInUser(object : UserModel.GetUserInfoListener {
            override fun onGetUserInfo(userInfo: UserInfo?) {
                // A missing user or a failed lookup leaves the screen unchanged.
                userInfo ?: return
                view?.showUserInfo(userInfo)
            }

            override fun onFailed(code: Int, msg: String?) {
            }
        })
    }

    override fun updateUserAvatar(imagePath: String) {
        val file = File(imagePath)
        val part = MultipartBody.Part.createFormData(
            "file", file.name, RequestBody.create(MediaType.parse("image/*"), file)
        )
        val retrofit = RetrofitFactory.instance.retrofit
        view.showLoading()
        // Set inside flatMap on the io thread and read in onSuccess on the main thread, which only
        // runs after flatMap has set it.
        var uploaded: UploadFileResultBean? = null
        retrofit.create(FileServer::class.java)
            .uploadFile(part)
            .subscribeOn(Schedulers.io())
            .flatMap { response ->
                if (response.code != 200 || response.data == null) {
                    // A non-200 code or empty data throws here, so the chain ends with an error
                    // and updateAvatar is never requested.
                    throw IllegalStateException(response.msg)
                }
                uploaded = response.data
                retrofit.create(UserServer::class.java)
                    .updateAvatar(mapOf("headImgurl" to response.data.savePath))
            }
            .compose(view.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<Int>>() {
                override fun onSuccess(data: List<Int>?) {
                    view.hideLoading()
                    // The cached avatar takes the weburl from the upload, not the savePath that
                    // was sent to the server.
                    updateCurrentUser { it.avatar = uploaded?.weburl }
                    view.updateAvatarSuccess()
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    view.hideLoading()
                    ToastUtils.show(errorMsg)
                }
            })
    }

    override fun updateUserGender(gender: Int) {
        view.showLoading()
        RetrofitFactory.instance.retrofit.create(UserServer::class.java)
            .updateGender(mapOf("gender" to gender))
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<Int>>() {
                override fun onSuccess(data: List<Int>?) {
                    view.hideLoading()
                    updateCurrentUser { it.gender = gender }
                    view.updateGenderSuccess()
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    view.hideLoading()
                    ToastUtils.show(errorMsg)
                }
            })
    }

    /**
     * Reads the current user, applies change to it and saves it back; with no signed-in user
     * nothing is saved.
     */
    private fun updateCurrentUser(change: (UserInfo) -> Unit) {
        UserModel.getInstance().getCurrentSignInUser(object : UserModel.GetUserInfoListener {
            override fun onGetUserInfo(userInfo: UserInfo?) {
                userInfo ?: return
                change(userInfo)
                UserModel.getInstance().setCurrentSignInUser(userInfo)
            }

            override fun onFailed(code: Int, msg: String?) {
            }
        })
    }
}
