/*
 * Callbacks from BookChapterDownloadManager, where positions are indexes into its
 * allChapterSetList.
 */
package com.fenlerel.rmbook.module.bookcity.download

interface OnDownloadStatusListener {

    fun onOneChapterSetDownloadSuccess(position: Int)
    fun onOneChapterSetDownloadFailed(position: Int, errorMessage: String?)
    /**
     * @param isAllDownloaded 是否全部下载成功
     */
    fun onAllChapterSetDownloadFinish(isAllDownloaded: Boolean)

}
