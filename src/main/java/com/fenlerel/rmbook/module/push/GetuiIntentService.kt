/*
 * Receives callbacks from the Getui push SDK service. It stores the client id in shared
 * preferences and decodes pass-through payloads as UTF-8 text for NotifyManager. A notification
 * click posts an event on the LiveEventBus key "clicked_notification". Online state, service pid
 * and notification arrival have empty bodies. The SDK decides when each callback runs, and the
 * class keeps no state of its own.
 */
package com.fenlerel.rmbook.module.push

import android.content.Context
import android.os.Message
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.jc.base.util.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenlerel.rmbook.AppApplication
import com.fenlerel.rmbook.utils.notify.NotifyManager

class GetuiIntentService : GTIntentService() {

    companion object {
        const val TAG = "GetuiIntentService"
    }

    /**
     * The id is written exactly as received, null included, under the key "user_push_cid".
     */
    override fun onReceiveClientId(context: Context?, clientId: String?) {
        // 保存个推 client id
        SPUtils.getInstance().put("user_push_cid", clientId, false)
    }


    /**
     * onReceiveMessageData 处理透传消息;
     * onNotificationMessageArrived 处理通知消息;
     * onNotificationMessageClicked 处理通知点击事件;
     *
     */
    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        // A null message is ignored.
        msg?.apply {
            // The payload is a byte array, so the sender must encode the text as UTF-8 for it to
            // decode correctly here.
            val message = this.payload.toString(Charsets.UTF_8)
            NotifyManager.instance.clickNotification(message)
        }
    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
    }

    override fun onReceiveCommandResult(context: Context?, commandMessage: GTCmdMessage?) {
        val cMsg = commandMessage as SetTagCmdMessage
    }

    override fun onReceiveServicePid(context: Context?, pid: Int) {
    }

    override fun onNotificationMessageArrived(
        context: Context?,
        message: GTNotificationMessage?
    ) {
    }

    override fun onNotificationMessageClicked(context: Context?, message: GTNotificationMessage?) {
        // Only the value 0 is posted, so observers learn that a click happened but not which
        // notification was clicked.
        LiveEventBus.get<Int>("clicked_notification").post(0)
    }


    /**
     * Wraps the data in a Message from the shared pool, tags it with the given what code and hands
     * it to AppApplication.sendMessage.
     */
    private fun sendMessage(data: String, what: Int) {
        val msg = Message.obtain()
        msg.what = what
        msg.obj = data
        AppApplication.sendMessage(msg)
    }
}
