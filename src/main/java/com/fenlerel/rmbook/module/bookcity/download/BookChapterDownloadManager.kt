/*
 * Downloads a book's chapter sets, saves each chapter's text to BookRepository and reports
 * progress to a listener. init sets bookId and the full set list, and download then requests a
 * subset by sequence range. Each result marks the matching entry in allChapterSetList through its
 * index field. After the last response, checkDownload tests whether every set is downloaded, posts
 * a bus event when all are, notifies the listener and unregisters the book from
 * TotalChapterDownloadManager. isDownloading stays true from a non-empty download call until that
 * finish or until a failure.
 */
package com.fenlerel.rmbook.module.bookcity.download

import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenlerel.bookview.model.bean.ChapterInfoBean
import com.fenlerel.bookview.model.local.BookRepository
import com.fenlerel.rmbook.net.BookCityServer
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BookChapterDownloadManager {
    var bookId = ""
    /**
     * Addressed by ChapterSet.index, so each set's index must equal its position in this list.
     */
    val allChapterSetList = mutableListOf<ChapterSet>()
    private var onDownloadStatusListener: OnDownloadStatusListener? = null

    var isDownloading = false

    companion object {
        var TAG = "BookChapterDownloadManager"
    }

    /**
     * isDownloadFinish is true only for the last expected response. Otherwise, after every fifth
     * response (counter 4, 9, …, since (4+1)%5==0) the thread delivering responses is blocked.
     */
    private fun checkDownload(isDownloadFinish: Boolean, currentDownloadIndex: Int) {
        if (isDownloadFinish) {
            // fromArray emits the whole list as a single item, so map yields one Boolean that is
            // delivered on the main thread.
            Observable.fromArray(allChapterSetList)
                .map {
                    it.all { set -> set.isDownload }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(isAllDownload: Boolean) {
                        if (isAllDownload) {
                            // Other screens receive the finished book's id through this bus event.
                            LiveEventBus.get<String>("download_all_chapters").post(bookId)
                        }
                        onDownloadStatusListener?.onAllChapterSetDownloadFinish(isAllDownload)
                        TotalChapterDownloadManager.remove(bookId)
                        isDownloading = false
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
        } else if ((currentDownloadIndex + 1) % 5 == 0) {
            // 每请求5组后暂停一秒
            Thread.sleep(1000)
        }
    }

    /**
     * 下载章节组列表
     */
    fun download(currentNeedDownloadList: MutableList<ChapterSet>) {
        // An empty list returns without touching isDownloading or calling the listener.
        if (currentNeedDownloadList.isEmpty()) {
            return
        }
        isDownloading = true

        var currentDownloadIndex = 0

        // Results are matched to sets by arrival count: the nth response, success or failure, is
        // credited to the nth set in currentNeedDownloadList.
        Observable.fromIterable(currentNeedDownloadList)
            .subscribeOn(Schedulers.io())
            .flatMap {
                RetrofitFactory.instance.retrofit.create(BookCityServer::class.java)
                    .getBookChapters(bookId, it.startSequence, it.endSequence)
            }
            .subscribe(object : HttpResponseObserver<List<ChapterInfoBean>>() {
                override fun onSuccess(data: List<ChapterInfoBean>?) {
                    // Null or empty data saves nothing and leaves the set unmarked, but the
                    // counter still advances in checkDownload below.
                    data?.takeIf {
                        it.isNotEmpty()
                    }?.apply {
                        forEach {
                            // HTML line breaks become CRLF before the text is stored.
                            val content =  it.content.replace("<br/>", "\r\n")
                            BookRepository.getInstance().saveChapterInfo(
                                bookId, it.name, content
                            )
                        }
                        // For example, if currentNeedDownloadList[0].index is 7, the first
                        // response marks allChapterSetList[7].
                        allChapterSetList[currentNeedDownloadList[currentDownloadIndex].index].isDownload = true

                        onDownloadStatusListener?.onOneChapterSetDownloadSuccess(
                            currentNeedDownloadList[currentDownloadIndex].index
                        )
                    }
                    // The post-increment passes the old value. With 3 sets, the third response
                    // passes (true, 2).
                    checkDownload(currentDownloadIndex == currentNeedDownloadList.size - 1, currentDownloadIndex++)
                }

                // The counter moves on to the next set here too, and the book is unregistered so a
                // new download can start.
                override fun onFailed(code: Int, message: String?) {

                    allChapterSetList[currentNeedDownloadList[currentDownloadIndex].index].isDownload = false

                    TotalChapterDownloadManager.remove(bookId)
                    isDownloading = false
                    // The position reported is the set's index in allChapterSetList, not its place
                    // in the current request list.
                    onDownloadStatusListener?.onOneChapterSetDownloadFailed(
                        currentNeedDownloadList[currentDownloadIndex++].index, message
                    )
                }
            })
    }

    /**
     * addAll appends to any sets already held.
     */
    fun init(bookId: String, allItemList: List<ChapterSet>) {
        this.bookId = bookId
        allChapterSetList.addAll(allItemList)
    }

    fun setOnDownloadStatusListener(listener: OnDownloadStatusListener) {
        // Only the first listener is kept until removeOnDownloadStatusListener clears it.
        if (onDownloadStatusListener == null) {
            onDownloadStatusListener = listener
        }
    }

    fun removeOnDownloadStatusListener() {
        onDownloadStatusListener = null
    }
}
