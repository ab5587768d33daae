/*
 * A process-wide registry of download managers keyed by bookId. put reads bookId at call time, so
 * init must run first, and managers remove themselves when they finish or fail.
 */
package com.fenlerel.rmbook.module.bookcity.download

object TotalChapterDownloadManager {
    val downloadManagerMap = HashMap<String, BookChapterDownloadManager>()

    fun put(bookChapterDownloadManager: BookChapterDownloadManager) {
        downloadManagerMap[bookChapterDownloadManager.bookId] = bookChapterDownloadManager
    }

    fun remove(bookId: String) {
        downloadManagerMap.remove(bookId)
    }
}
