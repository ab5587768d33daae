/*
 * Loads a book's chapter list, splits it into packages of consecutive chapters, marks each package
 * as fully cached or not, and hands the packages to a per-book download manager that the view then
 * displays. start either reuses a manager already held by TotalChapterDownloadManager for bookId
 * or calls getChapter, which feeds rebuildChapter. download only forwards to that manager once it
 * exists. addToBookShelf saves the book together with the chapters from the last successful fetch.
 */
package com.fenlerel.rmbook.module.bookcity.presenter

import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jc.base.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenlerel.bookview.model.bean.BookChapterBean
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.bookview.model.local.BookRepository
import com.fenlerel.bookview.net.BookApi
import com.fenlerel.bookview.utils.BookManager
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.contract.IDownloadPresenter
import com.fenlerel.rmbook.model.UserModel
import com.fenlerel.rmbook.module.bookcity.DownloadActivity
import com.fenlerel.rmbook.module.bookcity.download.BookChapterDownloadManager
import com.fenlerel.rmbook.module.bookcity.download.ChapterSet
import com.fenlerel.rmbook.module.bookcity.download.TotalChapterDownloadManager
import com.fenlerel.rmbook.utils.DataCollectionUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DownloadPresenter(
        val bookId: String
) : BaseMvpPresenter<DownloadActivity>(), IDownloadPresenter {

    companion object {
        const val CHAPTER_COUNT_PEAR_PACKAGE = 20  //分包数量，20个为一包
        const val TAG = "DownloadPresenter"
    }

    /**
     * Chapter list from the last successful getChapter. It is null until then, and it stays null
     * when start reuses an existing manager instead of fetching.
     */
    var mChapters: List<BookChapterBean>? = null

    /**
     * Set by rebuildChapter after every package has been checked, or by start from the shared
     * registry. While it is null, download does nothing.
     */
    var downloadManager: BookChapterDownloadManager? = null

    /**
     * Filled on the main thread as the cache check emits packages. Emission keeps the input order,
     * so the manager built from this list holds the packages in sequence.
     */
    val totalChapterSetList: MutableList<ChapterSet> = ArrayList()

    override fun getChapter() {
        view.showLoading()
        RetrofitFactory.getInstance().retrofit.create(BookApi::class.java)
                .getBookChapters(bookId)
                .compose(this.view.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseObserver<List<BookChapterBean>>() {
                    override fun onSuccess(data: List<BookChapterBean>?) {
                        mChapters = data
                        // Null data becomes an empty list, which rebuildChapter ignores.
                        rebuildChapter(mChapters.orEmpty().toMutableList())
                    }

                    override fun onFailed(code: Int, message: String) {
                        view.hideLoading()
                        ToastUtils.show(message)
                    }
                })
    }

    override fun rebuildChapter(chapters: MutableList<out BookChapterBean>) {
        if (chapters.isEmpty()) {
            return
        }

        val allCount = chapters.size
        //计算包的数量
        val packageCount: Float = Math.ceil((allCount * 1.0f / CHAPTER_COUNT_PEAR_PACKAGE).toDouble()).toFloat()
        //重新组装章节
        val chapterSets: ArrayList<ChapterSet> = ArrayList()
        for (i in 0 .. (packageCount -1).toInt()) {
            val chapterSet = ChapterSet()
            chapterSet.startIndex = i * CHAPTER_COUNT_PEAR_PACKAGE
            chapterSet.startSequence = chapters[chapterSet.startIndex].sequence
            chapterSet.index = i
            // Only the last package ends at the final chapter. With 45 chapters the packages cover
            // indices 0 to 19, 20 to 39 and 40 to 44.
            chapterSet.toIndex = if (i == (packageCount - 1).toInt()) {
                allCount - 1
            } else {
                (i + 1) * CHAPTER_COUNT_PEAR_PACKAGE - 1
            }
            chapterSet.endSequence = chapters[chapterSet.toIndex].sequence
            // The title shows the chapters' sequence values at the package boundaries, not the
            // list indices.
            chapterSet.title = view.resources.getString(R.string.format_download_chapter,
                    chapterSet.startSequence, chapterSet.endSequence)
            chapterSets.add(chapterSet)
        }
        // Each chapter's cache state is checked on the io scheduler, and results are delivered on
        // the main thread.
        Observable.fromIterable(chapterSets)
                .map { chap ->
                    chap.isDownload = true
                    for (j in chap.startIndex..chap.toIndex) {
                        val bookChapterBean = chapters[j]
                        val title = bookChapterBean.title
                        // A package counts as downloaded only if every chapter in its range is
                        // cached under its title. The first uncached chapter ends the scan for
                        // that package.
                        if (!BookManager.isChapterCached(bookId, title)) {
                            chap.isDownload = false
                            break
                        }
                    }
                    chap
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ChapterSet> {
                    override fun onComplete() {
                        // The manager is built only after all packages have been emitted. It is
                        // then registered with TotalChapterDownloadManager, whose map start
                        // consults by bookId.
                        downloadManager = BookChapterDownloadManager()
                        downloadManager!!.init(bookId, totalChapterSetList)
                        // The view's status listener must already be set; a null listener throws
                        // here.
                        downloadManager!!.setOnDownloadStatusListener(view.onDownloadStatusListener!!)
                        TotalChapterDownloadManager.put(downloadManager!!)
                        view.showChapters(downloadManager!!.allChapterSetList)
                        view.hideLoading()
                    }

                    override fun onError(e: Throwable) {
                        view.hideLoading()
                        e.printStackTrace()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: ChapterSet) {
                        totalChapterSetList.add(t)
                    }

                })
    }

    override fun start() {
        // A manager found here may have been created by an earlier presenter, so it is reused
        // without refetching.
        val manager = TotalChapterDownloadManager.downloadManagerMap[bookId]
        if (manager == null) {
            getChapter()
        } else {
            downloadManager = manager
            // Re-attaches the current view's listener to the reused manager.
            downloadManager!!.setOnDownloadStatusListener(view.onDownloadStatusListener!!)
            view.showChapters(downloadManager!!.allChapterSetList)
        }
    }


    override fun download(needDownload: MutableList<ChapterSet>) {
        downloadManager?.download(needDownload)
    }

    fun addToBookShelf(collBookBean: CollBookBean) {
        //放入书架
        if (collBookBean.isAddedBookShelf) {
            return
        }
        collBookBean.bookChapters = mChapters
        collBookBean.isAddedBookShelf = true
        BookRepository.getInstance().saveCollBookWithAsync(collBookBean)
        //检测用户是否登录
        if (UserModel.getInstance().isLogin) {
            BookDetailPresenter.addBookToAccount(collBookBean._id)
        } else {
            DataCollectionUtils.addBookToShelfLog(arrayListOf(collBookBean._id))
        }

        // Announces the added book on the "add_book" event channel.
        LiveEventBus.get<CollBookBean>("add_book").post(collBookBean)
    }
}
