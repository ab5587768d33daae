/*
 * Loads a book's chapter list for BookChapterListActivity and checks whether that book is on the
 * local bookshelf. start shows loading, calls refreshList from the smart-list base, and then
 * queries the bookshelf. getListData requests the full chapter list for bookId, reverses it when
 * isPositive is false, and passes it to onGetListDataSuccess. Failures pass the message to
 * onGetListDataFail. The bookshelf lookup runs through RxHelperUtil and reports to
 * onGetIsInBookShelf.
 */
package com.fenlerel.rmbook.module.bookcity.presenter

import com.jc.base.mvp.smartlist.BaseSmartListMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.fenlerel.bookview.model.bean.BookChapterBean
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.bookview.model.local.BookRepository
import com.fenlerel.bookview.net.BookApi
import com.fenlerel.rmbook.listener.OnRxCallBackListener
import com.fenlerel.rmbook.module.bookcity.BookChapterListActivity
import com.fenlerel.rmbook.utils.RxHelperUtil

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections

class BookChapterListPresenter(private val bookId: String) : BaseSmartListMvpPresenter<BookChapterListActivity>(){

    /**
     * Sets the chapter order. It is read when each response arrives, so a change takes effect on
     * the next load. For example, with false, chapters 1, 2, 3 are delivered as 3, 2, 1.
     */
    var isPositive = true

    /**
     * Reads the stored CollBookBean for id from BookRepository off the main thread, then hands the
     * result to the callback.
     */
    fun getBookShelfBookByBookId(id: String) {
        RxHelperUtil.createObservableIO<CollBookBean>(object : ObservableOnSubscribe<CollBookBean>{
            override fun subscribe(emitter: ObservableEmitter<CollBookBean>) {
                emitter.onNext(BookRepository.getInstance().getCollBook(id))
            }
        },object : OnRxCallBackListener<CollBookBean> {
            override fun onCallBack(bean: CollBookBean?) {
                // The book counts as on the shelf exactly when a bean came back. The bean itself
                // is passed along for the view to use.
                getView().onGetIsInBookShelf(bean != null, bean)
            }
        })
    }

    override fun getListData(currentPage: Int) {
        // Every call fetches the whole chapter list for this presenter's bookId, bound to the
        // view's lifecycle.
        RetrofitFactory.instance.retrofit.create(BookApi::class.java)
                .getBookChapters(bookId)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<List<BookChapterBean>>() {
                    /**
                     * 网络异常
                     */
                    override fun onFailed(code: Int, message: String) {
                        view.hideLoading()
                        // Qualified with this@ because the call sits inside the anonymous observer
                        // and must reach the presenter's list handling.
                        this@BookChapterListPresenter.onGetListDataFail(message)
                    }

                    /**
                     * 成功回调
                     */
                    override fun onSuccess(data: List<BookChapterBean>?) {
                        view.hideLoading()
                        if (!isPositive) {
                            // Reverses the received list in place before it is handed on, so no
                            // copy is kept in server order.
                            Collections.reverse(data);
                        }
                        this@BookChapterListPresenter.onGetListDataSuccess(data)
                    }

                })
    }

    override fun start() {
        // The loading state set here is cleared by either callback in getListData.
        view.showLoading()
        refreshList()
        getBookShelfBookByBookId(bookId)
    }
}
