/*
 * Downloads a URL into a file with OkHttp's asynchronous call, streaming the body in 8 KB blocks
 * and reporting whole-percent progress. The listener sees onStart, any number of onProgress calls,
 * then onFinish or onFail; a malformed URL gives only onFail. The client is built on first use and
 * shared by every download.
 */
package com.fenlerel.rmbook.net

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Plain client without the app's interceptors: the body is a file, not the JSON envelope they read.
 */
private val downloadClient: OkHttpClient by lazy { OkHttpClient.Builder().build() }

/**
 * Downloads url into the file at path. The listener is called on a background thread: onStart,
 * onProgress with 0..100 while the body is written, then onFinish(path) or onFail(text).
 */
fun download(url: String, path: String, listener: DownloadListener) {
    // url() throws IllegalArgumentException for a malformed URL. This failure is reported on the
    // caller's thread, before onStart, and no request is sent.
    val request = try {
        Request.Builder().url(url).build()
    } catch (e: IllegalArgumentException) {
        listener.onFail(e.message ?: url)
        return
    }
    listener.onStart()
    downloadClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            listener.onFail(e.message ?: e.toString())
        }

        override fun onResponse(call: Call, response: Response) {
            // use closes the response, and its body, on every path, including the early return for
            // a failed status.
            response.use {
                val body = it.body()
                if (!it.isSuccessful || body == null) {
                    listener.onFail("HTTP ${it.code()}")
                    return
                }
                try {
                    val file = File(path)
                    // A failed mkdirs is not checked here; it shows up as the IOException from
                    // FileOutputStream below, which goes to onFail.
                    file.parentFile?.mkdirs()
                    // contentLength is -1 when the server sends no length. Progress is then
                    // skipped in the loop and only the final 100 is sent.
                    val total = body.contentLength()
                    var written = 0L
                    // Starting at -1 makes the first computed value, even 0, get reported.
                    var lastProgress = -1
                    body.byteStream().use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val read = input.read(buffer)
                                if (read == -1) break
                                output.write(buffer, 0, read)
                                written += read
                                if (total > 0) {
                                    // Example: for a 20000-byte body, with reads that fill the
                                    // buffer, progress is 40 after 8192 bytes, 81 after 16384 and
                                    // 100 at the end. Multiplying in Long keeps large files from
                                    // overflowing.
                                    val progress = (written * 100 / total).toInt()
                                    if (progress != lastProgress) {
                                        lastProgress = progress
                                        listener.onProgress(progress)
                                    }
                                }
                            }
                        }
                    }
                    // Sends 100 once before onFinish, including when the length was unknown.
                    if (lastProgress != 100) {
                        listener.onProgress(100)
                    }
                    listener.onFinish(path)
                } catch (e: IOException) {
                    listener.onFail(e.message ?: e.toString())
                }
            }
        }
    })
}
