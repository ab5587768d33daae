/*
 * Refreshes the books in the reading history with the server's current update info and hands the
 * same, now mutated, list back to the view. checkHistoryStatus collects the ids in list order and
 * sends them in one BookShelfServer request off the main thread. On the main thread, it copies
 * status, last update time, latest chapter, minute, title and cover from the matching reply entry
 * onto each CollBookBean. A null reply or a failure shows status 0 with a retry that re-sends the
 * same list. start does nothing, so the view must call checkHistoryStatus itself.
 */
package com.fenlerel.rmbook.module.mine.presenter

import android.view.View
import com.jc.base.mvp.BaseMvpPresenter
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.fenlerel.bookview.model.bean.CollBookBean
import com.fenlerel.rmbook.contract.IReadHistoryPresenter
import com.fenlerel.rmbook.model.bean.BookUpdateInfoBean
import com.fenlerel.rmbook.module.mine.ReadHistoryActivity
import com.fenlerel.rmbook.net.BookShelfServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class ReadHistoryPresenter : BaseMvpPresenter<ReadHistoryActivity>(), IReadHistoryPresenter {
    override fun start() {


    }

    override fun checkHistoryStatus(historyBookList: List<CollBookBean>) {
        // An empty history sends no request and the view gets no callback.
        if (historyBookList.isEmpty()) return
        val bookIdList: MutableList<String> = ArrayList(historyBookList.size)
        for (item: CollBookBean in historyBookList) {
            bookIdList.add(item._id)
        }
        RetrofitFactory.instance.retrofit.create(BookShelfServer::class.java)
            .getBooksUpdateInfo(bookIdList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<BookUpdateInfoBean>>() {
                override fun onSuccess(data: List<BookUpdateInfoBean>?) {
                    view ?: return
                    view.hideLoading()
                    if (data != null) {
                        // For each history book, the first reply entry with the same id is applied
                        // and the inner loop breaks. Books with no matching entry keep their
                        // fields. With n books and m entries this is at most n×m id comparisons.
                        for (index in historyBookList.indices) {
                            val collBookBean = historyBookList[index]
                            for (x in data.indices) {
                                if (collBookBean._id != (data[x].id)) continue
                                val updateInfoBean = data[x]
                                collBookBean.status = updateInfoBean.status
                                // A new chapter is flagged only when a previous updated time
                                // exists and the server's lastTime is greater. For example, stored
                                // 100 and reply 150 sets isHasNewChapter, while a null stored time
                                // or an equal reply leaves it as it was; it is never cleared here.
                                // updated is then overwritten either way, so the next check
                                // compares against the new time.
                                if (collBookBean.updated != null) {
                                    val lastTime = updateInfoBean.lastTime
                                    if (lastTime > collBookBean.updated) {
                                        collBookBean.isHasNewChapter = true
                                    }
                                }
                                collBookBean.updated = updateInfoBean.lastTime
                                collBookBean.lastChapter = updateInfoBean.bookChapterName
                                collBookBean.minute = updateInfoBean.minute
                                collBookBean.title = updateInfoBean.bookName
                                collBookBean.cover = updateInfoBean.bookImgUrl
                                break
                            }
                        }
                        view ?: return
                        view.checkHistoryStatusSuccess(historyBookList)
                    } else {
                        view ?: return
                        view.showStatus(0, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                checkHistoryStatus(historyBookList)
                            }

                        })
                    }
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    view ?: return
                    view.hideLoading()
                    view.showStatus(0, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            checkHistoryStatus(historyBookList)
                        }

                    })
                }
            })
    }

}
