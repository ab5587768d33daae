/*
 * Drives the settings screen. On start it requests the policy data, measures the cache and reports
 * whether someone is signed in. signOut sends the stored push id and the device id to the server
 * and clears the local user through UserModel only after the server accepts. getCatchSize sums the
 * image disk cache directory under the app cache dir and the book cache path. clearCatch asks
 * GlideCatchUtils and BookRepository to clear their caches.
 */
package com.fenlerel.rmbook.module.mine.presenter

import com.jc.base.BaseApplication
import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.DeviceUtils
import com.jc.base.util.SPUtils
import com.jc.base.util.ToastUtils
import com.fenlerel.bookview.model.local.BookRepository
import com.fenlerel.bookview.utils.Constant
import com.fenlerel.bookview.utils.FileUtils
import com.fenlerel.rmbook.contract.ISettingAppPresenter
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.SettingBean
import com.fenlerel.rmbook.model.bean.UserSignOutBean
import com.fenlerel.rmbook.module.mine.SettingActivity
import com.fenlerel.rmbook.net.UserServer
import com.fenlerel.rmbook.utils.GlideCatchUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class SettingAppPresenter : BaseMvpPresenter<SettingActivity>(), ISettingAppPresenter {
    override fun start() {
        getPolicy()
        getCatchSize()
        getIsUserSignIn()
    }

    override fun getPolicy() {
        view.showLoading()
        RetrofitFactory.instance.retrofit.create(UserServer::class.java)
            .getSettingData()
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<SettingBean>() {
                override fun onSuccess(bean: SettingBean?) {
                    view.hideLoading()
                    // hideLoading runs before the null check, so a null body still removes the
                    // loading but shows no policy.
                    bean ?: return
                    view.showUserPolicy(bean)
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    view.hideLoading()
                    ToastUtils.showToast(errorMsg)
                }
            })

    }

    override fun signOut() {

        val retrofit = RetrofitFactory.instance.retrofit
        val server = retrofit.create(UserServer::class.java)
        val spUtils = SPUtils.getDefault()
        // A push id that was never stored is sent as an empty string.
        val userPushCid = spUtils.sp.getString("user_push_cid", "")
        val udid = DeviceUtils.getUdid()
        val bean = UserSignOutBean(userPushCid, udid)
        server.signOut(bean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<Int>>() {
                override fun onSuccess(data: List<Int>?) {
                    // Local sign-out happens only after success. On failure the user stays signed
                    // in and only a toast appears.
                    UserModel.getInstance().userSignOut()
                    view.signOutSuccess()
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    ToastUtils.showToast(errorMsg)
                }

            })
    }

    override fun clearCatch() {
        GlideCatchUtils.getInstance().clearCacheDiskSelf()
        BookRepository.getInstance().deleteAllBookCatch()
        // The view is told of success as soon as both calls return, without any callback. The
        // shown size is not re-measured here, so a fresh figure needs another getCatchSize call.
        view.clearCatchSuccess()
    }

    override fun getCatchSize() {
        val cacheSize =
            FileUtils.getDirSize(File(BaseApplication.getContext().cacheDir.toString() + "/image_manager_disk_cache"))
        val bookDir = FileUtils.getDirSize(File(Constant.BOOK_CACHE_PATH))
        // Both directory sizes are added before formatting, so the view shows one combined figure
        // rather than two.
        view.showCatch(FileUtils.getFormatSize(cacheSize + bookDir))
    }

    override fun getIsUserSignIn() {
        view.showIsUserSignIn(UserModel.getInstance().isLogin())
    }


}
