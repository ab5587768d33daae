/*
 * Drives the phone sign-in screen: start loads the policy settings, getAuthCode requests an SMS
 * code, and signIn posts the phone, the code and device data. A returned user is handed to
 * UserModel, and the screen is told of success before syncBookShelf merges the shelves. The screen
 * then waits for syncBookSuccess. Each request is bound to the screen's lifecycle and delivers its
 * result on the main thread.
 */
package com.fenlerel.rmbook.module.mine.presenter

import android.os.Build
import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.DeviceUtils
import com.jc.base.util.SPUtils
import com.jc.base.util.ToastUtils
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.bookview.model.local.BookRepository
import com.fenlerel.rmbook.contract.ISignInPresenter
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.SettingBean
import com.fenlerel.rmbook.model.bean.UserInfo
import com.fenlerel.rmbook.model.bean.UserSignInBean
import com.fenlerel.rmbook.module.mine.SignInActivity
import com.fenlerel.rmbook.net.UserServer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Phone sign-in: asks for the SMS code, signs in, then merges the local shelf with the account's
 * shelf before the screen closes.
 */
class SignInPresenter : BaseMvpPresenter<SignInActivity>(), ISignInPresenter {
    override fun start() {
        getUserPolicy()
    }

    override fun getAuthCode(phone: String) {
        // The screen is told before the request starts, and both success and failure report back
        // so it can leave that state.
        view.getAuthCodeBegin()
        RetrofitFactory.instance.retrofit.create(UserServer::class.java)
            .getPhoneCode(phone)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<String>>() {
                override fun onSuccess(data: List<String>?) {
                    view.getAuthCodeSuccess()
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    ToastUtils.show(errorMsg)
                    view.getAuthCodeFailed()
                }
            })
    }

    override fun signIn(phone: String, authCode: String) {
        view.showLoading()
        val sp = SPUtils.getDefault().sp
        // Gender and push client id come from the default SharedPreferences, falling back to 0 and
        // an empty string when never stored; a null Build.MODEL is sent as an empty string.
        val bean = UserSignInBean(
            account = phone,
            code = authCode,
            gender = sp.getInt("user_gender", 0),
            getuiCid = sp.getString("user_push_cid", "") ?: "",
            appGuid = DeviceUtils.getUdid(),
            deviceModel = Build.MODEL ?: ""
        )
        RetrofitFactory.instance.retrofit.create(UserServer::class.java)
            .signIn(bean)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<UserInfo>() {
                override fun onSuccess(data: UserInfo?) {
                    view.hideLoading()
                    // A success without a user counts as a failed sign-in, and no shelf sync runs.
                    if (data == null) {
                        view.signResult(false)
                        return
                    }
                    UserModel.getInstance().userSignIn(data)
                    view.signResult(true)
                    // syncBookShelf calls showLoading again, so the indicator returns right after
                    // signResult(true).
                    syncBookShelf()
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    view.hideLoading()
                    ToastUtils.show(errorMsg)
                    view.signResult(false)
                }
            })
    }

    override fun getUserPolicy() {
        RetrofitFactory.instance.retrofit.create(UserServer::class.java)
            .getSettingData()
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<SettingBean>() {
                override fun onSuccess(data: SettingBean?) {
                    // Null settings or a failed request leave the policy on the screen untouched.
                    data ?: return
                    view.getUserPolicy(data)
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                }
            })
    }

    /**
     * Local shelf books the account lacks are uploaded, account books the device lacks are saved
     * locally. A failure still lets the screen close, the shelf syncs again on its next start.
     */
    private fun syncBookShelf() {
        val server = RetrofitFactory.instance.retrofit.create(UserServer::class.java)
        view.showLoading()
        server.getMyBookShelf()
            .subscribeOn(Schedulers.io())
            .map { response ->
                val remoteBooks: List<BookBean> = response.data ?: emptyList()
                // Only books marked as on the shelf count as local; a book stored locally but off
                // the shelf is found by getCollBook below and reused with its flag set.
                val localBooks = BookRepository.getInstance().getCollBooks().filter { it.isAddedBookShelf }
                val localIds = localBooks.map { it._id }
                val remoteIds = remoteBooks.map { it.id }
                val newBooks = ArrayList<CollBookBean>()
                for (book in remoteBooks) {
                    // Example: with a and b on the local shelf and b and c on the account shelf, c
                    // is saved locally here, and the list returned below holds only a, which is
                    // then uploaded.
                    if (localIds.contains(book.id)) continue
                    val collBook = BookRepository.getInstance().getCollBook(book.id)
                        ?: BookBean.convertToBookShelfBean(book)
                    collBook.isAddedBookShelf = true
                    newBooks.add(collBook)
                }
                if (newBooks.isNotEmpty()) {
                    BookRepository.getInstance().saveCollBooksWithAsync(newBooks)
                }
                // These are the local ids the account lacks. The flatMap below skips the request
                // when the list is empty, and otherwise maps the server reply to true so both
                // branches emit the same type.
                ArrayList(localIds.filterNot { remoteIds.contains(it) })
            }
            .flatMap { ids -> if (ids.isEmpty()) Observable.just(true) else server.addBookShelf(ids).map { true } }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(view.bindToLifecycle())
            .subscribe({
                view.hideLoading()
                view.syncBookSuccess()
            }, {
                view.hideLoading()
                view.syncBookSuccess()
            })
    }
}
