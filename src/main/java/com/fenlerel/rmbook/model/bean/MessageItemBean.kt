/*
 * Turns a tapped message into navigation and a read-status report. router picks a message type,
 * either from jump_type through dealPushMsg or from msgType directly. dealSystemMsg then parses
 * linkParam as JSON to open a book detail screen, a web view or a system message detail screen.
 * After routing, router posts a MessageUpdate with status 2 through MessageServer. A JSONException
 * thrown during parsing ends router before that update is sent.
 */
package com.fenlerel.rmbook.model.bean

import android.app.Activity
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.jc.base.network.HttpResponseObserver
import com.jc.base.network.RetrofitFactory
import com.fenlerel.rmbook.module.bookcity.BookDetailActivity
import com.fenlerel.rmbook.module.common.CommonWebViewActivity
import com.fenlerel.rmbook.module.mine.SystemMessageDetailActivity
import com.fenlerel.rmbook.net.MessageServer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

/**
 * Gson-mapped message row. linkParam holds a JSON object whose keys (bookId, bbsId, link) depend
 * on the message type.
 */
data class MessageItemBean(
    @SerializedName("msg_type")
    val msgType: Int,
    @SerializedName("content")
    val content: String,
    @SerializedName("createtime")
    val createtime: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("link_param")
    val linkParam: String,//json string
    @SerializedName("status")
    var status: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("headImgUrl")
    val headImgUrl: String,
    @SerializedName("jump_type")
    val jump_type: String
) : Serializable {

    private fun update(data: MessageUpdate) {
        val id = data.id ?: return
        // Sends the update on the io scheduler and delivers the result to the main thread. Both
        // callbacks ignore the outcome, so the caller never learns whether the report succeeded.
        RetrofitFactory.instance.retrofit
            .create(MessageServer::class.java)
            .updateMessage(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResponseObserver<List<String>>() {
                override fun onSuccess(data: List<String>) {
                }

                override fun onFailed(code: Int, message: String?) {}
            })
    }

    private fun dealPushMsg(context: Activity, messageItemBean: MessageItemBean) {
        // Push messages carry a jump_type string instead of a numeric type. BOOK routes like type
        // 1 and LINK like type 4; any other value does nothing.
        when (messageItemBean.jump_type) {
            "BOOK" -> dealSystemMsg(context, 1, messageItemBean)
            "LINK" -> dealSystemMsg(context, 4, messageItemBean)
            else -> {
            }
        }
    }

    // Opens the screen that fits the message type; link_param holds the JSON arguments
    private fun dealSystemMsg(
        context: Activity,
        msgType: Int,
        messageItemBean: MessageItemBean
    ) {
        val discussDetailUrl = "https://m.bookreader.example/book-discuss-detail?type=app"
        // Cases that open a screen themselves return early, so only the cases that yield a URL
        // reach the web view at the end.
        val targetUrl = when (msgType) {
            1, 6 -> {
                // Opens the book detail screen with the bookId from linkParam and returns without
                // producing a URL.
                JSONObject(messageItemBean.linkParam).run {
                    val bookId = optString("bookId")
                    bookId?.let {
                        BookDetailActivity.show(context, it)
                        return
                    }
                    return
                }
            }
            2 -> {
                JSONObject(messageItemBean.linkParam).run {
                    val bookId = optString("bookId")
                    val bbsId = optString("bbsId")
                    var url = discussDetailUrl
                    // Only an empty bbsId skips the tid parameter. Because the base URL already
                    // holds a query, the separator is '&'. For example, bbsId 7 and bookId 9
                    // append "&tid=7&book_id=9".
                    if (!("tid".isNullOrEmpty() || bbsId.isNullOrEmpty())) {
                        url = StringBuilder(url).run {
                            append(if (url.contains("?")) '&' else '?')
                            append("tid")
                            append('=')
                            append(bbsId)
                            toString()
                        }
                    }
                    if (!("book_id".isNullOrEmpty() || bookId.isNullOrEmpty())) {
                        url = StringBuilder(url).run {
                            append(if (url.contains("?")) '&' else '?')
                            append("book_id")
                            append('=')
                            append(bookId)
                            toString()
                        }
                    }
                    url
                }
            }
            // Builds the same URL as type 2, except that a missing or empty bbsId opens nothing.
            3 -> {
                JSONObject(messageItemBean.linkParam).let { jsonObject ->
                    val bookId = jsonObject.optString("bookId", "")
                    val bbsId = jsonObject.optString("bbsId", "")
                    if (bbsId.isNullOrEmpty()) {
                        return
                    }
                    var url = discussDetailUrl
                    if (!("tid".isNullOrEmpty() || bbsId.isNullOrEmpty())) {
                        url = StringBuilder(url).run {
                            append(if (url.contains("?")) '&' else '?')
                            append("tid")
                            append('=')
                            append(bbsId)
                            toString()
                        }
                    }
                    if (!("book_id".isNullOrEmpty() || bookId.isNullOrEmpty())) {
                        url = StringBuilder(url).run {
                            append(if (url.contains("?")) '&' else '?')
                            append("book_id")
                            append('=')
                            append(bookId)
                            toString()
                        }
                    }
                    url
                }
            }
            4, 5 -> {
                // If linkParam contains "http", it is read as JSON and its link value is opened in
                // the web view. Otherwise the whole message goes to the system message detail
                // screen.
                if (messageItemBean.linkParam.contains("http")) {
                    JSONObject(messageItemBean.linkParam).run {
                        optString("link")
                    }
                } else {
                    SystemMessageDetailActivity.show(context, messageItemBean)
                    return
                }
            }
            else -> return
        }
        // Reached by types 2 and 3, and by types 4 and 5 when linkParam holds a link.
        CommonWebViewActivity.show(context, targetUrl)
    }

    /**
     * Entry point for a tapped message. Any JSONException from a malformed linkParam is swallowed,
     * and the read-status update is then skipped as well.
     */
    fun router(context: Activity) {
        try {
            if (!TextUtils.isEmpty(jump_type)) {
                dealPushMsg(context, this)
            } else {
                dealSystemMsg(context, msgType, this)
            }
            id?.let {
                // Reports this message to the server with status 2, keyed by its id and type.
                update(MessageUpdate(id, type, 2))
            }
        } catch (e: JSONException) {
        }
    }
}
