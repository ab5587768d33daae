/*
 * Loads paged book lists for one list screen, picking the server request from the list type and id
 * stored on the presenter. A caller sets both through setType, and getListData then switches on
 * mType and passes the requested page to one private fetcher. Every fetcher builds a
 * BookCityServer call through RetrofitFactory, binds it to the view's lifecycle, runs it on the io
 * scheduler and delivers the reply on the main thread. Each reply hides the loading indicator and
 * hands the book list or the error message to the base list presenter through onGetListDataSuccess
 * or onGetListDataFail.
 */
package com.fenlerel.rmbook.module.bookcity.presenter

import com.jc.base.mvp.smartlist.BaseSmartListMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.fenlerel.rmbook.contract.ILookMorePresenter
import com.fenlerel.rmbook.model.bean.ClassificationBooksBean
import com.fenlerel.rmbook.model.bean.FriendReadResultBean
import com.fenlerel.rmbook.model.bean.TagListResultBean
import com.fenlerel.rmbook.module.bookcity.BookListActivity
import com.fenlerel.rmbook.net.BookCityServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BookListPresenter : BaseSmartListMvpPresenter<BookListActivity>(), ILookMorePresenter {
    @JvmField
    var mType = 1
    /**
     * Id used by the id-based requests; while it is null, getListData starts no request for any
     * type.
     */
    @JvmField
    var mId: String? = null

    /**
     * Values for mType; if mType matches none of them, getListData shows loading but starts no
     * request.
     */
    companion object {
        const val TYPE_RECOMMEND = 1

        // 书单
        const val TYPE_BOOK_MENU = 2

        // 分类进行跳转
        const val TYPE_CLASSIFY = 3
        const val TYPE_ALREADY_READ_MORE = 4
        const val TYPE_TAG = 5
        // 书城完结页热销
        const val TYPE_COMPLETE_HOT = 6
        // 书城完结页推荐
        const val TYPE_COMPLETE_RECOMMEND = 7
        // 书城完结页最新
        const val TYPE_COMPLETE_NEW = 8
    }

    /**
     * 获取推荐的更多的书籍
     */
    private fun getRecommendMoreBooks(id: String, currentPage: Int) {
        // The request reads mId rather than the id argument, and getListData has already checked
        // that mId is non-null on this path, so the !! does not throw there.
        RetrofitFactory.instance
                .retrofit.create(BookCityServer::class.java)
                .getRecommendMoreBooks(mId!!, currentPage)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<ClassificationBooksBean>() {
                    // The page's gridData goes to the base list, and a null response body passes
                    // null on.
                    override fun onSuccess(data: ClassificationBooksBean?) {
                        view.hideLoading()
                        onGetListDataSuccess(data?.gridData)
                    }

                    // Only the message is passed on; the error code is not used.
                    override fun onFailed(code: Int, message: String?) {
                        view.hideLoading()
                        onGetListDataFail(message)
                    }
                })
    }

    /**
     * 获取分类的书
     */
    private fun getClassifyBookList(id: String, currentPage: Int) {
        // This fetcher sends the id argument it was given.
        RetrofitFactory.instance
                .retrofit.create(BookCityServer::class.java)
                .getClassificationBooks(id, currentPage)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<ClassificationBooksBean>() {
                    override fun onSuccess(data: ClassificationBooksBean?) {
                        view.hideLoading()
                        onGetListDataSuccess(data?.gridData)
                    }

                    override fun onFailed(code: Int, message: String?) {
                        view.hideLoading()
                        onGetListDataFail(message)
                    }
                })
    }

    /**
     * 获取更多书单
     */
    private fun getBookMenuBooks(id: String, currentPage: Int) {
        // Like the recommend fetcher, this reads mId, which getListData has checked is non-null.
        RetrofitFactory.instance
                .retrofit.create(BookCityServer::class.java)
                .getBookMenuBooks(mId!!, currentPage)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<ClassificationBooksBean>() {
                    override fun onSuccess(data: ClassificationBooksBean?) {
                        view.hideLoading()
                        onGetListDataSuccess(data?.gridData)
                    }

                    override fun onFailed(code: Int, message: String?) {
                        view.hideLoading()
                        onGetListDataFail(message)
                    }
                })
    }

    /**
     * 获取书友都在看的书
     */
    private fun getFriendReadsBooksByBookId(id: String, currentPage: Int) {
        view.showLoading()
        RetrofitFactory.instance
                .retrofit.create(BookCityServer::class.java)
                .getCurrentReaderBooks(id, currentPage)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<FriendReadResultBean>() {
                    override fun onSuccess(data: FriendReadResultBean?) {
                        // Returns early when the presenter no longer holds a view, so a reply that
                        // arrives after the screen is gone does not touch it.
                        if (view == null) return
                        view.hideLoading()
                        onGetListDataSuccess(data?.data)
                    }

                    // On failure the loading indicator is hidden and the failure is passed on to
                    // the list.
                    override fun onFailed(code: Int, message: String?) {
                        if (view == null) return
                        view.hideLoading()
                        onGetListDataFail(message)
                    }
                })
    }

    /**
     * 获取完结页热销
     */
    private fun getCompleteHotBookList(currentPage: Int) {
        // The completion-page lists are fetched by page number alone, with no id in the request.
        view.showLoading()
        RetrofitFactory.instance
                .retrofit.create(BookCityServer::class.java)
                .getCompleteHotBooks(currentPage)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<ClassificationBooksBean>() {
                    override fun onSuccess(data: ClassificationBooksBean?) {
                        // Skips all handling once the view is gone, as in the other
                        // completion-page callbacks.
                        if (view == null) return
                        view.hideLoading()
                        onGetListDataSuccess(data?.gridData)
                    }

                    override fun onFailed(code: Int, message: String?) {
                        if (view == null) return
                        view.hideLoading()
                        onGetListDataFail(message)
                    }
                })
    }

    /**
     * 获取完结页推荐
     */
    private fun getCompleteRecommendBookList(currentPage: Int) {
        // Same flow as the hot list, but it calls the recommended-books endpoint.
        view.showLoading()
        RetrofitFactory.instance
                .retrofit.create(BookCityServer::class.java)
                .getCompleteRecommendBooks(currentPage)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<ClassificationBooksBean>() {
                    override fun onSuccess(data: ClassificationBooksBean?) {
                        if (view == null) return
                        view.hideLoading()
                        onGetListDataSuccess(data?.gridData)
                    }

                    override fun onFailed(code: Int, message: String?) {
                        if (view == null) return
                        view.hideLoading()
                        onGetListDataFail(message)
                    }
                })
    }

    /**
     * 获取完结页最新
     */
    private fun getCompleteNewBookList(currentPage: Int) {
        // Same flow as the hot list, but it calls the newest-books endpoint.
        view.showLoading()
        RetrofitFactory.instance
                .retrofit.create(BookCityServer::class.java)
                .getCompleteNewBooks(currentPage)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<ClassificationBooksBean>() {
                    override fun onSuccess(data: ClassificationBooksBean?) {
                        if (view == null) return
                        view.hideLoading()
                        onGetListDataSuccess(data?.gridData)
                    }

                    override fun onFailed(code: Int, message: String?) {
                        if (view == null) return
                        view.hideLoading()
                        onGetListDataFail(message)
                    }
                })
    }

    /**
     * 通过标签获取书籍
     */
    private fun getBookListByTagId(tagId: String, currentPage: Int) {
        // The tag list arrives as TagListResultBean, and its gridData is passed to the list like
        // the other results.
        view.showLoading()
        RetrofitFactory.instance
                .retrofit.create(BookCityServer::class.java)
                .getBookListByTagId(tagId, currentPage)
                .compose(view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<TagListResultBean>() {
                    override fun onSuccess(data: TagListResultBean?) {
                        if (view == null) return
                        view.hideLoading()
                        onGetListDataSuccess(data?.gridData)
                    }

                    override fun onFailed(code: Int, message: String?) {
                        if (view == null) return
                        view.hideLoading()
                        onGetListDataFail(message)
                    }
                })
    }

    /**
     * Overrides the base list presenter's loader, which receives the page to load. For example,
     * with mType = TYPE_TAG, mId = "42" and page 2, it requests page 2 of the tag list for "42".
     */
    override fun getListData(currentPage: Int) {
        view.showLoading()
        when (mType) {
            TYPE_RECOMMEND -> if (mId != null) getRecommendMoreBooks(mId!!, currentPage)
            TYPE_CLASSIFY -> if (mId != null) getClassifyBookList(mId!!, currentPage)
            TYPE_BOOK_MENU -> if (mId != null) getBookMenuBooks(mId!!, currentPage)
            TYPE_ALREADY_READ_MORE -> if (mId != null) getFriendReadsBooksByBookId(mId!!, currentPage)
            TYPE_TAG -> if (mId != null) getBookListByTagId(mId!!, currentPage)
            // The completion-page branches also require mId to be set, even though their requests
            // take only the page.
            TYPE_COMPLETE_HOT -> if (mId != null) getCompleteHotBookList(currentPage)
            TYPE_COMPLETE_RECOMMEND -> if (mId != null) getCompleteRecommendBookList(currentPage)
            TYPE_COMPLETE_NEW -> if (mId != null) getCompleteNewBookList(currentPage)
        }
    }

    /**
     * 设置类型以及对应的id
     */
    fun setType(type: Int, id: String) {
        // Both values are stored without triggering a load, so setType must run before start() or
        // the next refresh for the new type to apply.
        mType = type
        mId = id
    }

    /**
     * The first load goes through the base class's refreshList.
     */
    override fun start() {
        refreshList()
    }

}
