/*
 * Callbacks reporting a download's start, progress, saved path or failure text.
 */
package com.fenlerel.rmbook.net

interface DownloadListener {
    fun onStart()
    fun onProgress(progress: Int)
    fun onFinish(path: String)
    fun onFail(errorInfo:String)
}
