/*
 * Runs the book detail screen: it fetches a book's details, comments, friends' reads, the author's
 * other books and same-category recommendations from remote services and hands each result to the
 * BookDetailActivity view. Every request is subscribed on an io thread, delivered on the main
 * thread and composed with the view's lifecycle binding. The constructor's bookId is the shared
 * state that reply refreshes, chapter checks, shelf adds and author-book filtering read. Author
 * and category lookups only start after the detail response arrives, and adding to the shelf saves
 * the book locally with its chapter list before syncing or logging it and broadcasting an
 * "add_book" event.
 */
package com.fenlerel.rmbook.module.bookcity.presenter

import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenlerel.bookview.model.bean.BookChapterBean
import com.fenlerel.bookview.model.bean.BookRecordBean
import com.fenlerel.bookview.model.bean.BookShareBean
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.bookview.model.local.BookRepository
import com.fenlerel.bookview.net.BookApi
import com.fenlerel.bookview.utils.BookManager
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.contract.IBookDetailPresenter
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.model.bean.AuthorDetailsBean
import com.fenlerel.rmbook.model.bean.BookBean
import com.fenlerel.rmbook.model.bean.BookReplyBean
import com.fenlerel.rmbook.model.bean.BookReplyItemBean
import com.fenlerel.rmbook.model.bean.ClassifySameRecommendResultBean
import com.fenlerel.rmbook.model.bean.FriendReadResultBean
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity
import com.fenlerel.rmbook.net.BookCityServer
import com.fenlerel.rmbook.net.UserServer
import com.fenlerel.rmbook.utils.DataCollectionUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Presenter bound to one book: bookId is fixed at construction and every request that refreshes
 * replies or chapters uses it.
 */
class BookDetailPresenter(private var bookId: String) : BaseMvpPresenter<BookDetailActivity>(),
    IBookDetailPresenter {
    /**
     * Fires four independent requests whose responses can arrive in any order; three of them call
     * showLoading and each hides it on its own completion, so the indicator can go off before the
     * others finish.
     */
    override fun start() {
        getBookDetail(bookId)
        getFriendReadsBooksByBookId(bookId)
        getBookReplys(bookId)

        checkAlreadyDownloadAllChapter(bookId)
    }

    override fun getShareData(bookId: String?) {
        // A null id returns before showLoading, so no indicator is left on without a request
        // behind it.
        bookId ?: return
        view.showLoading()
        bookId?.let {
            RetrofitFactory.getInstance()
                .create(BookCityServer::class.java)
                .getBookShareData(it)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<BookShareBean>() {
                    // Loading is hidden on every success, but the view only receives the share
                    // data when the body is non-null.
                    override fun onSuccess(data: BookShareBean?) {
                        view?.hideLoading()
                        data?.let {
                            view?.onGetShareData(data)
                        }
                    }

                    override fun onFailed(code: Int, message: String) {
                        ToastUtils.showShort(message)
                        view?.hideLoading()
                    }

                })
        }
    }

    override fun addToBookShelf(book: BookBean, collBookBean: CollBookBean?) {
        view.showLoading()
        // An existing shelf entry passed by the caller is reused with its reading record;
        // otherwise a fresh shelf entry is built from the detail bean.
        val bookShelfBook: CollBookBean = collBookBean ?: convertToBookShelfBean(book)

        // The chapter catalogue is requested for the presenter's bookId, and the shelf entry is
        // only saved once this request succeeds.
        RetrofitFactory.getInstance()
            .create(BookApi::class.java)
            .getBookChapters(bookId)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<BookChapterBean>?>() {
                override fun onSuccess(data: List<BookChapterBean>?) {
                    view.hideLoading()
                    // Chapters are attached before saving so the stored entry carries the
                    // catalogue along with the shelf flag.
                    bookShelfBook.bookChapters = data
                    bookShelfBook.isAddedBookShelf = true
                    // Only a newly converted book gets a new reading record; for example a book
                    // with chapterQuantity 120 gets a record with totalChapter 120, while a reused
                    // entry keeps its existing progress.
                    if (collBookBean == null) {
                        val record = BookRecordBean()
                        record.bookId = book.id
                        record.totalChapter = book.chapterQuantity
                        bookShelfBook.recordBean = record
                    }
                    // The save runs asynchronously and the view is told of success right away,
                    // without waiting for the write to finish.
                    BookRepository.getInstance().saveCollBookWithAsync(bookShelfBook)
                    view.addToBookShelfSuccess(bookShelfBook)
                    val userModel = UserModel.getInstance()
                    // Logged-in users get the book synced to their account on the server; guests
                    // only have the add recorded through the data-collection log.
                    if (userModel.isLogin) {
                        addBookToAccount(book.id)
                    } else {
                        //数据收集,添加书架
                        DataCollectionUtils.addBookToShelfLog(arrayListOf(book.id))
                    }
                    // Posts the same saved object under the "add_book" key so any subscriber to
                    // that key receives the new shelf entry.
                    LiveEventBus.get<CollBookBean>("add_book").post(bookShelfBook)
                    view.hideLoading()
                }

                // On failure nothing is saved locally and the shelf flag stays unchanged.
                override fun onFailed(code: Int, message: String) {
                    view.hideLoading()
                    ToastUtils.showShort(message)
                }
            })


    }

    /**
     * Downloads the chapter list for the presenter's bookId and passes it to checkChapters, which
     * compares it with the local cache.
     */
    override fun checkAlreadyDownloadAllChapter(id: String) {
        RetrofitFactory.getInstance()
            .create(BookApi::class.java)
            .getBookChapters(bookId)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<BookChapterBean>?>() {
                // The response can arrive after the view detaches, so the guard skips the check
                // when there is no view.
                override fun onSuccess(data: List<BookChapterBean>?) {
                    if (view == null) return
                    checkChapters(data)
                }

                override fun onFailed(code: Int, message: String) {
                    if (view == null) return
                    // A failed request only hides loading; the view gets no finished or unfinished
                    // result in this case.
                    view.hideLoading()
                }
            })
    }

    override fun deleteComment(id: String) {
        view.showLoading()
        RetrofitFactory.getInstance()
            .create(BookCityServer::class.java)
            .deleteComment(id)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<String>>() {
                override fun onSuccess(data: List<String>?) {
                    if (view == null) return
                    view.hideLoading()
                    // After a successful delete the replies are reloaded so the list no longer
                    // shows the removed comment.
                    getBookReplys(bookId)
                }

                override fun onFailed(code: Int, message: String) {
                    if (view == null) return
                    view.hideLoading()
                    ToastUtils.showShort(message)
                }
            })
    }

    override fun getAuthorDetails(authorId: String) {
        view.showLoading()
        RetrofitFactory.getInstance()
            .create(BookCityServer::class.java)
            .getAuthorDetails(authorId)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<AuthorDetailsBean>() {
                override fun onSuccess(data: AuthorDetailsBean?) {
                    if (view == null) return
                    view.hideLoading()
                    val otherBooks = data?.gridData
                    // Removes the current book from the author's list; for example gridData [A, B,
                    // current] becomes [A, B]. A null body or null gridData yields null, which
                    // becomes an empty list below.
                    val parseData: ArrayList<BookBean>? = if (data != null && otherBooks != null) {
                        val finalData = ArrayList<BookBean>()
                        otherBooks.forEach { book ->
                            //用来去除当前的阅读书籍
                            if (book.id != bookId) {
                                finalData.add(book)
                            }
                        }
                        finalData
                    } else {
                        null
                    }
                    view.showAuthorOtherBooks(parseData ?: ArrayList())
                }

                override fun onFailed(code: Int, message: String) {
                    if (view == null) return
                    view.hideLoading()
                    // Failure still sends an empty list, so the author section receives the same
                    // kind of call as a success with no books.
                    view.showAuthorOtherBooks(ArrayList())
                }
            })
    }

    override fun getBookDetail(id: String) {
        view.showLoading()
        RetrofitFactory.getInstance()
            .create(BookCityServer::class.java)
            .getBookById(id)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<BookBean>() {
                override fun onSuccess(data: BookBean?) {
                    if (view == null) return
                    view.hideLoading()
                    if (data != null) {
                        // Once the detail is shown, the author lookup runs, and the first category
                        // of classifyList, if any, drives the same-category recommendations; these
                        // lookups depend on fields that only this response provides.
                        view.onGetBookDetail(data)
                        getAuthorDetails(data.author.id)
                        if (data.classifyList.isNotEmpty()) {
                            // 获取同类关联
                            getClassifySameRecommendBooks(data.classifyList[0].id)
                        }
                    } else {
                        // A successful response with no body only shows a localized toast;
                        // onGetBookDetailFailed is reserved for request failures.
                        ToastUtils.showShort(view.getString(R.string.return_empty_data))
                    }
                }

                override fun onFailed(code: Int, message: String) {
                    if (view == null) return
                    view.hideLoading()
                    view.onGetBookDetailFailed(code, message)
                    ToastUtils.showShort(message)
                }
            })
    }

    override fun getBookReplys(id: String) {
        view.showLoading()
        RetrofitFactory.getInstance()
            .create(BookCityServer::class.java)
            .getBookReply(id)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<BookReplyBean>() {
                override fun onSuccess(data: BookReplyBean?) {
                    if (view == null) return
                    view.hideLoading()
                    if (data != null) {
                        view.showBookReply(data)
                    }
                }

                override fun onFailed(code: Int, message: String) {
                    if (view == null) return
                    view.hideLoading()
                    // Only a 401 failure is shown to the user; other reply errors just hide
                    // loading.
                    if (code == 401) {
                        ToastUtils.showShort(message)
                    }
                }
            })
    }

    /**
     * No showLoading here, yet both callbacks hide it, which can also clear an indicator raised by
     * another pending request.
     */
    override fun getClassifySameRecommendBooks(classId: String) {

        RetrofitFactory.getInstance()
            .create(BookCityServer::class.java)
            .getClassifySameRecommendBooks(classId)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<ClassifySameRecommendResultBean>() {
                // The view only gets a list when both the body and its bookList are non-null; it
                // receives a mutable copy.
                override fun onSuccess(data: ClassifySameRecommendResultBean?) {
                    if (view == null) return
                    view.hideLoading()
                    if (data != null) {
                        val bookList = data.bookList
                        if (bookList != null) {
                            view.showClassifySameRecommendBooks(bookList.toMutableList())
                        }
                    }
                }

                override fun onFailed(code: Int, message: String) {
                    if (view == null) return
                    view.hideLoading()
                }
            })
    }

    /**
     * 根据bookId查询当前阅读情况
     * @param id String
     */
    override fun getFriendReadsBooksByBookId(id: String) {
        view.showLoading()
        RetrofitFactory.getInstance()
            .create(BookCityServer::class.java)
            .getCurrentReaderBooks(id, 1, 8)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<FriendReadResultBean>() {
                // As with recommendations, nothing is sent to the view when the body or its data
                // list is null.
                override fun onSuccess(data: FriendReadResultBean?) {
                    if (view == null) return
                    view.hideLoading()
                    if (data != null) {
                        val friendBooks = data.data
                        if (friendBooks != null) {
                            view.showFriendReadsBooks(friendBooks.toMutableList())
                        }
                    }
                }

                override fun onFailed(code: Int, message: String) {
                    if (view == null) return
                    view.hideLoading()
                }
            })
    }

    /**
     * Reports the result through likeStatus with the same reply item in both callbacks, true on
     * success and false on failure, so the view can update that one entry.
     */
    override fun like(replyItemBean: BookReplyItemBean) {
        view.showLoading()
        RetrofitFactory.getInstance()
            .create(BookCityServer::class.java)
            .likeTopic(replyItemBean.tid, "1")
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<String>>() {
                override fun onSuccess(data: List<String>?) {
                    view.hideLoading()
                    view?.likeStatus(true, replyItemBean)
                }

                override fun onFailed(code: Int, message: String) {
                    view.hideLoading()
                    view?.likeStatus(false, replyItemBean)
                }
            })
    }

    /**
     * Sends the report parameters unchanged and shows no loading indicator; the user only sees a
     * toast, a fixed one on success or the server message on failure.
     */
    override fun reportComment(params: Map<String, String>) {
        RetrofitFactory.getInstance()
            .create(BookApi::class.java)
            .reportBook(params)
            .compose(view.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<Int>?>() {
                override fun onSuccess(data: List<Int>?) {
                    ToastUtils.showShort("举报成功")
                }

                override fun onFailed(code: Int, message: String) {
                    ToastUtils.showShort(message)
                }
            })
    }

    /**
     * fromArray with a single list emits that list as one item, so the map runs once on an io
     * thread and checks each chapter's cache by bookId and title, stopping at the first miss; with
     * three chapters where the second is uncached it returns false after two lookups.
     */
    private fun checkChapters(chapters: List<BookChapterBean>?) {
        if (chapters != null && chapters.isNotEmpty()) {
            Observable.fromArray(chapters)
                .map {
                    var isFinish = true
                    it.forEach { chapter ->
                        if (!BookManager.isChapterCached(bookId, chapter.title)) {
                            isFinish = false
                            // Leaves the map lambda early with false as soon as one chapter is not
                            // cached.
                            return@map isFinish
                        }
                    }
                    return@map isFinish
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // The single emitted Boolean is the whole answer: true only when every chapter
                    // was found in the cache.
                    override fun onNext(t: Boolean) {
                        if (view == null) return
                        view.checkFinishChapter(t)
                    }

                    // Errors are only printed, so the view never gets a finish state in that case.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
        } else {
            // A null or empty catalogue counts as fully downloaded and is reported right away on
            // the calling thread.
            view.checkFinishChapter(true)
        }
    }

    private fun convertToBookShelfBean(bookBean: BookBean): CollBookBean {
        return BookBean.convertToBookShelfBean(bookBean)
    }

    /**
     * Re-runs replies, detail and friends' reads; the detail request in turn reloads author books
     * and recommendations, but the chapter cache check is not repeated.
     */
    fun refreshData() {
        getBookReplys(bookId)
        getBookDetail(bookId)
        getFriendReadsBooksByBookId(bookId)
    }

    /**
     * Reads the local repository synchronously and reports presence plus the stored entry, which
     * is null when the book is not on the shelf.
     */
    override fun getBookShelfBookByBookId(id: String) {
        val book = BookRepository.getInstance().getCollBook(id)
        view.onGetIsInBookShelf(book != null, book)
    }

    companion object {
        const val TAG = "BookDetailPresenter"

        /**
         * Callable from Java without a presenter instance; the request has no lifecycle binding,
         * so it runs on even after the screen closes, ignores the success body and only toasts
         * failures.
         */
        @JvmStatic
        fun addBookToAccount(id: String) {
            val instance = UserModel.getInstance()
            // Checks login again here, so callers that skip the check still send nothing for
            // guests.
            if (!instance.isLogin()) return
            //注册用户添加书架
            RetrofitFactory.getInstance()
                .create(UserServer::class.java)
                .addBookShelf(arrayListOf(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<List<String>>() {
                    override fun onSuccess(data: List<String>?) {
                    }

                    override fun onFailed(code: Int, message: String) {
                        ToastUtils.showShort(message)
                    }
                })
        }
    }

}
