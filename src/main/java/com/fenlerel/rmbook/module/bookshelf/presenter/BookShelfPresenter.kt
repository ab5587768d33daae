/*
 * Drives the bookshelf screen by showing the locally stored shelf first, then refreshing it from
 * the server. start leads to getBookShelf, which shows the local list and then calls either
 * getBookUpdateInfo directly (logged out) or syncBookWithServer (logged in). syncBookWithServer
 * pushes local-only books to the server and then calls saveRemoteBookToDb, which stores
 * server-only books and passes the merged list to getBookUpdateInfo. getBookUpdateInfo copies the
 * server's update fields into each book, persists it and redraws the view. Deletion edits local
 * storage first and, for logged-in users, also asks the server to remove the ids.
 */
package com.fenlerel.rmbook.module.bookshelf.presenter

import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RawResponseData
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.ToastUtils
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.bookview.model.local.BookRepository
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.contract.IBookShelfPresenter
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.BookUpdateInfoBean
import com.fenlerel.rmbook.module.bookshelf.BookShelfFragment
import com.fenlerel.rmbook.net.BookShelfServer
import com.fenlerel.rmbook.net.UserServer
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.greendao.async.AsyncOperation
import org.greenrobot.greendao.async.AsyncOperationListener

class BookShelfPresenter : BaseMvpPresenter<BookShelfFragment>(), IBookShelfPresenter {

    /**
     * The local deletion runs whether or not the user is logged in; only logged-in users also get
     * the server call. A successful server call does nothing, so the loading indicator is cleared
     * by deleteBookShelfLocal's callbacks.
     */
    override fun deleteBookShelf(ids: Set<String>) {
        view.showLoading()
        deleteBookShelfLocal(ids)
        val userModel = UserModel.getInstance()
        if (userModel.isLogin()) {
            //如果用户已经登录，则联网删除
            RetrofitFactory.getInstance().retrofit.create(BookShelfServer::class.java).delBookShelf(ids)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpResponseObserver<List<String>>() {
                    override fun onSuccess(data: List<String>) {
                    }

                    override fun onFailed(code: Int, msg: String?) {
                        view.hideLoading()
                        ToastUtils.show(msg)
                        view.deleteBookFailed()
                    }
                })
        }
    }

    /**
     * Sends the ids of every given book in one request, then matches each response entry to a book
     * by id. A null or empty list reports sync success at once, with no network call.
     */
    override fun getBookUpdateInfo(books: List<CollBookBean>?) {
        if (books != null && books.isNotEmpty()) {
            val ids = java.util.ArrayList<String>(books.size)
            books.forEach { book -> ids.add(book._id) }
            RetrofitFactory.getInstance().retrofit.create(BookShelfServer::class.java).getBooksUpdateInfo(ids).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<List<BookUpdateInfoBean>?>() {
                    override fun onSuccess(data: List<BookUpdateInfoBean>?) {
                        view.hideLoading()
                        // A null response body ends here without calling the view's success or
                        // failure callbacks.
                        if (data != null) {
                            books.forEach { book ->
                                if (book.updated != null) {
                                    for (i in data.indices) {
                                        if (book._id == data[i].id) {
                                            val info = data[i]
                                            book.status = info.status
                                            // Once set, the new-chapter flag is kept until
                                            // something else clears it. For example, with updated
                                            // 100 and lastTime 150 the flag becomes true; a later
                                            // sync with lastTime 150 and updated 150 keeps it true
                                            // because of this guard.
                                            if (!book.isHasNewChapter) {
                                                book.isHasNewChapter = info.lastTime > book.updated
                                            }
                                            book.updated = info.lastTime
                                            book.lastChapter = info.bookChapterName
                                            book.minute = info.minute
                                            book.chaptersCount = info.chapter_quantity
                                            book.title = info.bookName
                                            book.cover = info.bookImgUrl
                                            // Each matched book is saved on its own as soon as its
                                            // fields are copied.
                                            BookRepository.getInstance().updateCollBook(book)
                                            // Only the first response entry with a matching id is
                                            // used for each book.
                                            break
                                        }
                                    }
                                }
                            }
                            // The second argument is 1 here, while getBookShelf passes 0 when it
                            // shows the local list before any refresh.
                            view?.show(books, 1)
                            view?.syncBookSuccess()
                        }
                    }

                    override fun onFailed(code: Int, msg: String?) {
                        view?.hideLoading()
                        view?.syncBookFailed()
                    }
                })
        } else {
            view.syncBookSuccess()
        }
    }

    /**
     * Sync book shelf with server but not update chapter list
     */
    override fun syncBookWithServer() {
        // Logged-out users get an immediate success with no server call.
        val userModel = UserModel.getInstance()
        if (!userModel.isLogin()) {
            view.syncBookSuccess()
            return
        }
        // Filled inside flatMap on the io thread when the server answers 200, and read later in
        // onComplete; in every other case it stays empty.
        var booksInRemote = mutableListOf<BookBean>()
        // The local shelf snapshot is taken before the request starts.
        val localBook = BookRepository.getInstance().collBooks.filter {
            it.isAddedBookShelf
        }
        RetrofitFactory.getInstance().retrofit.create(UserServer::class.java).getMyBookShelf()
            .subscribeOn(Schedulers.io())
            .flatMap { bookRawResponseData: RawResponseData<List<BookBean>> ->
                when (bookRawResponseData.code) {
                    200 -> {
                        booksInRemote = bookRawResponseData.data.toMutableList()
                        val ids = java.util.ArrayList<String?>()
                        var remoteBook: BookBean
                        for (index in booksInRemote.indices) {
                            remoteBook = booksInRemote[index]
                            ids.add(remoteBook.id)
                        }
                        // Local shelf books that are missing from the server's shelf are pushed to
                        // the server with addBookShelf.
                        val serverNeedUpdateBook = ArrayList(localBook.filterNot {
                            ids.contains(it._id)
                        })
                        val serverNeedUpdateBookIds = ArrayList(serverNeedUpdateBook.map { it._id })
                        return@flatMap if (serverNeedUpdateBookIds.isNotEmpty()) {
                            RetrofitFactory.getInstance().retrofit.create(UserServer::class.java)
                                .addBookShelf(serverNeedUpdateBookIds)
                        } else {
                            // An empty observable completes right away, so onComplete still runs
                            // and the remote books are saved locally.
                            Observable.empty()
                        }
                    }
                    // Status errors are wrapped in IllegalStateException so that onError shows
                    // their message rather than the generic network error.
                    401 -> {
                        return@flatMap Observable.error(IllegalStateException(view.resources.getString(R.string.login_invalid)))
                    }
                    403 -> {
                        // A 403 completes without error, so onComplete calls saveRemoteBookToDb
                        // with an empty remote list and only local books are refreshed.
                        return@flatMap Observable.empty()
                    }
                    else -> {
                        return@flatMap Observable.error(IllegalStateException(view.resources.getString(R.string.get_user_book_shelf_failed)))
                    }
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
                // Runs after the addBookShelf call, if any, has finished; the items it emits reach
                // onNext and are ignored.
                override fun onComplete() {
                    view.hideLoading()
                    saveRemoteBookToDb(booksInRemote)
                }

                override fun onError(e: Throwable) {
                    // Only the IllegalStateExceptions built in flatMap carry a message meant for
                    // the user; any other throwable is treated as a network failure.
                    if (e is IllegalStateException) {
                        ToastUtils.show(e.message)
                    } else {
                        ToastUtils.show(view.resources.getString(R.string.network_error))
                    }
                    view.syncBookFailed()
                    view.hideLoading()
                }

                override fun onNext(t: Any) {
                }

                override fun onSubscribe(d: Disposable) {

                }
            })
    }

    /**
     * The request is not observed on the main thread and both callbacks are empty, so the result
     * is never shown to the user.
     */
    override fun updateAccountBookLastTime(collBookBean: CollBookBean) {
        val userServer = RetrofitFactory.getInstance().retrofit.create(UserServer::class.java)
        userServer.updateAccountBookLastTime(collBookBean._id).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(object : HttpResponseObserver<List<String>>() {
                override fun onSuccess(data: List<String>) {

                }

                override fun onFailed(code: Int, msg: String?) {

                }
            })
    }

    /**
     * Saves the server's shelf books that are not on the local shelf, then refreshes local and new
     * books together. Example: local shelf {A, B} and remote {B, C} gives needSaveBooks {C}, and
     * the merged list [C, A, B] goes to getBookUpdateInfo.
     */
    private fun saveRemoteBookToDb(remoteBooks: List<BookBean>) {
        val localBook = BookRepository.getInstance().collBooks.filter {
            it.isAddedBookShelf
        }
        val localBookId = localBook.map {
            it._id
        }
        val needSaveBooks = ArrayList(
            remoteBooks.filterNot {
                localBookId.contains(it.id)
            }
        )
        val finalSaveBooks = ArrayList<CollBookBean>()
        for (it in needSaveBooks) {
            // A stored row for the id, such as a book read before but taken off the shelf, is
            // reused and put back on the shelf instead of being built again from the server data.
            val collBook = BookRepository.getInstance().getCollBook(it.id)
            if (collBook == null) {
                val convertToBookShelfBean = BookBean.convertToBookShelfBean(it)
                convertToBookShelfBean.isAddedBookShelf = true
                finalSaveBooks.add(convertToBookShelfBean)
            } else {
                collBook.isAddedBookShelf = true
                finalSaveBooks.add(collBook)
            }
        }
        val localAndServerBooks = mutableListOf<CollBookBean>()
        localAndServerBooks.addAll(finalSaveBooks)
        localAndServerBooks.addAll(localBook)
        // With nothing on either side there is nothing to save or refresh, so success is reported
        // at once.
        if (localAndServerBooks.isEmpty()) {
            view.hideLoading()
            view.syncBookSuccess()
            return
        }
        // Only the newly added books are written; local shelf books are already stored and are
        // only passed on for the update check.
        BookRepository.getInstance().saveCollBooksWithAsyncAndCallback(finalSaveBooks, object : AsyncOperationListener {
            override fun onAsyncOperationCompleted(operation: AsyncOperation) {
                if (operation.isCompletedSucessfully) {
                    getBookUpdateInfo(localAndServerBooks)
                } else if (operation.isFailed) {
                    view.hideLoading()
                    ToastUtils.show("同步服务器书籍到本地失败")
                }
            }
        })
    }

    /**
     * Books that were read before are kept in storage and only taken off the shelf; all other
     * books are deleted by id.
     */
    override fun deleteBookShelfLocal(ids: Set<String>) {
        var count = 0
        view.showLoading()
        // An empty id set completes at once, so onComplete reports success straight away.
        Observable.fromIterable(ids)
            .flatMap {
                val collBook = BookRepository.getInstance().getCollBook(it)
                return@flatMap if (collBook != null && collBook.isReadBefore) {
                    collBook.isAddedBookShelf = false
                    BookRepository.getInstance().saveCollBook(collBook)
                    // This observable emits the id but never completes, so when any id takes this
                    // path the merged stream does not complete and success depends on the counter
                    // in onNext.
                    Observable.create<Any> { emitter -> emitter.onNext(it) }
                } else {
                    BookRepository.getInstance().deleteCollBoxInRxByBookId(it)
                }
            }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
                override fun onComplete() {
                    view.deleteBookSuccess()
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    view.deleteBookFailed()
                    view.hideLoading()
                    e.printStackTrace()
                }

                // Counts one emission per id and reports success once the count equals the number
                // of ids requested.
                override fun onNext(t: Any) {
                    count++
                    if (count == ids.size) {
                        view.deleteBookSuccess()
                        view.hideLoading()
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }
            })
    }

    override fun getBookShelf() {
        // The emitter never calls onComplete, so completion does not reach the observer; the view
        // is driven from onNext.
        Observable.create { emitter: ObservableEmitter<List<CollBookBean>> ->
            //查询数据
            val books = BookRepository.getInstance().collBooks.filter {
                it.isAddedBookShelf
            }
            // The filtered books are copied into an ArrayList before being emitted.
            emitter.onNext(ArrayList(books))
        }.compose(view.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<CollBookBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(collect: List<CollBookBean>) {
                    view.hideLoading()
                    // The local list is shown first so the screen fills before any network
                    // refresh.
                    view.show(collect, 0)
                    val userModel = UserModel.getInstance()
                    // Logged-out users only get the update check; logged-in users get the full
                    // reconciliation, which also ends in getBookUpdateInfo.
                    if (!userModel.isLogin()) {
                        getBookUpdateInfo(collect)
                    } else {
                        syncBookWithServer()
                    }
                }

                override fun onError(e: Throwable) {
                    view.hideLoading()
                    e.printStackTrace()
                    ToastUtils.show(e.message)
                }

                override fun onComplete() {
                    view.hideLoading()
                }
            })
    }

    override fun start() {
        // The loading indicator shown here is cleared by the later callbacks of getBookShelf and
        // the sync methods.
        view.showLoading()
        getBookShelf()
    }

    companion object {
        const val TAG = "BookShelfPresenter"
    }
}
