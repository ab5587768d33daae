/*
 * Declares callbacks for showing ChapterSet entries, marking one position done, and finishing with
 * a cancel flag.
 */
package com.fenlerel.rmbook.contract

import com.fenlerel.rmbook.module.bookcity.download.ChapterSet

interface IDownloadView {
    fun showChapters(data: MutableList<ChapterSet>)

    fun positionIsDownloadOk(i: Int)
    fun downFinish(isCancel: Boolean)
}
