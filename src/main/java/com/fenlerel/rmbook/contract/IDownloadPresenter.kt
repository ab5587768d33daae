/*
 * Declares fetching chapters, rebuilding from a given chapter list, and downloading a mutable list
 * of ChapterSet entries.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.bookview.model.bean.BookChapterBean
import com.fenlerel.rmbook.module.bookcity.download.ChapterSet

interface IDownloadPresenter {

    fun getChapter()

    fun rebuildChapter(chapters: MutableList<out BookChapterBean>)

    fun download(needDownload: MutableList<ChapterSet>)
}
