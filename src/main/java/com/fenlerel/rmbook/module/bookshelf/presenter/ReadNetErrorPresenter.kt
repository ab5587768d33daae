/*
 * Retries a chapter that failed to load. reloadChapterData shows loading and asks BookApi for the
 * chapter by id on an IO thread. When the answer is usable it saves the text under bookId and
 * chapterTitle, then on the main thread hides loading and reports success or failure to
 * ReadNetErrorActivity.
 */
package com.fenlerel.rmbook.module.bookshelf.presenter

import com.fenlerel.bookview.model.local.BookRepository
import com.fenlerel.bookview.net.BookApi
import com.fenlerel.rmbook.contract.IReadNetErrorPresenter
import com.fenlerel.rmbook.module.bookshelf.ReadNetErrorActivity
import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.RetrofitFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Fetches the chapter that failed to load and stores its text, so the reader can open it again.
 */
class ReadNetErrorPresenter : BaseMvpPresenter<ReadNetErrorActivity>(), IReadNetErrorPresenter {

    override fun reloadChapterData(bookId: String?, chapterTitle: String?, chapterId: String?) {
        view.showLoading()
        RetrofitFactory.getInstance().retrofit.create(BookApi::class.java).getChapterInfoById(chapterId)
            .subscribeOn(Schedulers.io())
            .map { data ->
                // Stored the same way as the reader stores a fetched chapter.
                val content = data.data?.content
                // Only code 200 with non-null content counts as usable; anything else reports
                // failure without saving.
                if (data.code == 200 && content != null) {
                    // The save runs inside map, so it happens on the IO thread; each <br/> tag
                    // becomes a CRLF line break.
                    BookRepository.getInstance().saveChapterInfo(bookId, chapterTitle, content.replace("<br/>", "\r\n"))
                    true
                } else {
                    false
                }
            }
            .compose(view.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ saved ->
                view.hideLoading()
                if (saved) view.reloadChapterDataSuccess() else view.reloadChapterDataFailed()
            }, {
                view.hideLoading()
                view.reloadChapterDataFailed()
            })
    }

    override fun start() {
    }
}
