/*
 * Tracks the app's unread-message badge count and the push notifications currently shown, as a
 * single process-wide instance. init must run before any other method, because context and
 * notificationManager are lateinit; init also reloads the saved count and the shown-notification
 * map from SharedPreUtils. showNotification parses an incoming JSON message, posts it under a free
 * id, raises the badge and broadcasts it on the user_new_message LiveEventBus channel.
 * clickNotification does the same bookkeeping, then routes the message and removes its entry
 * again. saveCurrentData writes the count and map back, so a later initLastData can restore them.
 */
package com.fenlerel.rmbook.utils.notify

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.gson.Gson
import com.jc.base.util.SPUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fenlerel.bookview.utils.SharedPreUtils
import com.fenlerel.rmbook.model.bean.MessageItemBean
import com.fenlerel.rmbook.module.MainActivity
import com.fenlerel.rmbook.module.push.RouterActivity
import com.fenlerel.rmbook.utils.text.AppFrontOrBackManager
import me.leolin.shortcutbadger.ShortcutBadger
import java.util.TreeMap

class NotifyManager private constructor() {

    /**
     * Unread count shown on the launcher badge. Every method that changes it clamps it at 0,
     * except initLastData, which takes the stored value as it is.
     */
    private var subscriptNumber = 0

    private lateinit var context: Context

    private lateinit var notificationManager: NotificationManager

    /**
     * Maps each shown notification id to its message. New notification ids skip those in it.
     */
    private val currencyShowNotification = TreeMap<Int, MessageItemBean>()

    companion object {

        /**
         * 长期未读消息数字角标key
         * */
        private const val SUBSCRIPT_NUMBER_KEY = "subscript_number"

        /**
         * 当前显示的消息key
         * */
        private const val CURRENCY_SHOW_NOTIFICATION_MAP_KEY = "currency_show_notification_map"

        // Created on first access under a lock. The constructor is private, so this is the only
        // instance.
        val instance: NotifyManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { NotifyManager() }

    }

    fun clickNotification(msg: String) {
        // Gson returns null for empty input, and then nothing happens. Invalid JSON throws from
        // Gson here.
        val itemBean = Gson().fromJson(msg, MessageItemBean::class.java)
        if (null != itemBean) {
            // Ids start at a random 1..10000 and move up past ids still shown, so no shown
            // notification is cancelled below.
            var notificationId = (1..10000).random()
            while (currencyShowNotification.containsKey(notificationId)) notificationId++
            plusOneBadger()
            currencyShowNotification[notificationId] = itemBean
            LiveEventBus.get("user_new_message", MessageItemBean::class.java).post(itemBean)
            // When MainActivity is launched, the message is routed now. Otherwise it is only
            // stored under sp_route_push_msg.
            if (MainActivity.isLaunch) {
                RouterActivity.routePushMessage(context.applicationContext, msg)
            } else {
                SPUtils.getDefault().putString("sp_route_push_msg", msg, false)
            }
            // Removes the entry just added, cancels that id and lowers the badge. The net change
            // to the count is zero: for example, 3 becomes 4 and then 3 again.
            clearNotificationByUser(notificationId)
        }
    }

    /**
     * 将未读消息数+1
     * */
    private fun plusOneBadger() {
        // Only overflow past Int.MAX_VALUE can make this negative, and the check then resets it to
        // 0.
        subscriptNumber++
        if (subscriptNumber < 0) {
            subscriptNumber = 0
        }
        ShortcutBadger.applyCount(context, subscriptNumber)
    }

    /**
     * 清除所有显示的信息
     * */
    fun clearAllNotification() {
        // Cancels every notification of this app, not just those in the map. The badge count is
        // left unchanged.
        currencyShowNotification.clear()
        notificationManager.cancelAll()
    }

    /**
     * 清除所有信息，包括未读消息数
     * */
    fun clearAllNotifications() {
        // Unlike clearAllNotification, this also resets the badge to 0.
        currencyShowNotification.clear()
        subscriptNumber = 0
        ShortcutBadger.applyCount(context, subscriptNumber)
        notificationManager.cancelAll()
    }

    /**
     * 根据消息类型将消息通知删除
     * */
    fun clearNotificationByType(notificationType: Int) {
        // Type 1 cancels shown messages whose msgType is 2 or 3, and type 2 cancels all the
        // others. Any other value does nothing. In every case the entries stay in
        // currencyShowNotification and the badge is unchanged.
        when (notificationType) {
            1 -> {
                val messageIterator = currencyShowNotification.iterator()
                while (messageIterator.hasNext()) {
                    val messageEntry = messageIterator.next()
                    val notificationId = messageEntry.key
                    val messageItem = messageEntry.value
                    if (messageItem.msgType == 2 || messageItem.msgType == 3) {
                        notificationManager.cancel(notificationId)
                    }
                }
            }
            2 -> {
                val messageIterator = currencyShowNotification.iterator()
                while (messageIterator.hasNext()) {
                    val messageEntry = messageIterator.next()
                    val notificationId = messageEntry.key
                    val messageItem = messageEntry.value
                    if (messageItem.msgType != 2 && messageItem.msgType != 3) {
                        notificationManager.cancel(notificationId)
                    }
                }
            }
        }
    }

    /**
     * 根据点击通知，将未读总数-1
     * */
    fun clearNotificationByUser(notificationId: Int) {
        // Removing an id that is not in the map changes nothing there, but the badge still drops
        // by one, never below 0.
        currencyShowNotification.remove(notificationId)
        notificationManager.cancel(notificationId)
        minusOneBadger()
    }

    fun init(context: Context) {
        // The given context is kept for the lifetime of the singleton and is used for every badge
        // update.
        this.context = context
        notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        initLastData()
    }

    fun initLastData() {
        // The stored count is taken without the 0 clamp used elsewhere.
        subscriptNumber = SharedPreUtils.getInstance().getInt(SUBSCRIPT_NUMBER_KEY, 0)
        val currencyShowNotificationTree =
            SharedPreUtils.getInstance().getTreeMap(CURRENCY_SHOW_NOTIFICATION_MAP_KEY)
        val currencyShowNotificationIterator = currencyShowNotificationTree.iterator()
        while (currencyShowNotificationIterator.hasNext()) {
            val currencyShowNotificationEntry = currencyShowNotificationIterator.next()
            // saveCurrentData wrote the keys as decimal strings, so toInt parses them back.
            // Entries are merged into the current map rather than replacing it.
            val currencyShowNotificationId = currencyShowNotificationEntry.key.toInt()
            val currencyShowNotificationValue = currencyShowNotificationEntry.value
            val currencyMessageItem =
                Gson().fromJson(currencyShowNotificationValue, MessageItemBean::class.java)
            currencyShowNotification[currencyShowNotificationId] = currencyMessageItem
        }
    }

    /**
     * 将未读消息数-1
     * */
    fun minusOneBadger() {
        subscriptNumber--
        if (subscriptNumber < 0) {
            subscriptNumber = 0
        }
        ShortcutBadger.applyCount(context, subscriptNumber)
    }

    /**
     * 未读总数
     * */
    fun minusSubscriptNumber(number: Int) {
        // For example, a count of 5 with number 8 gives 5 - 8 = -3, which is clamped to 0.
        subscriptNumber -= number
        if (subscriptNumber < 0) {
            subscriptNumber = 0
        }
        ShortcutBadger.applyCount(context, subscriptNumber)
    }

    /**
     * 保存当前数据，程序：退出、切换到后台以及息屏时可调用次方法
     * */
    fun saveCurrentData() {
        SharedPreUtils.getInstance().putInt(SUBSCRIPT_NUMBER_KEY, subscriptNumber)
        // The stored map is String to String, so ids become strings and each message is stored as
        // JSON; initLastData reverses both steps.
        val currencyShowNotificationTree = TreeMap<String, String>()
        val currencyShowNotificationIterator = currencyShowNotification.iterator()
        while (currencyShowNotificationIterator.hasNext()) {
            val currencyShowNotificationEntry = currencyShowNotificationIterator.next()
            val currencyShowNotificationId = currencyShowNotificationEntry.key
            val currencyShowNotificationValue = currencyShowNotificationEntry.value
            val currencyShowNotificationMap = Gson().toJson(currencyShowNotificationValue)
            currencyShowNotificationTree["$currencyShowNotificationId"] = currencyShowNotificationMap
        }
        SharedPreUtils.getInstance().putTreeMap(
                CURRENCY_SHOW_NOTIFICATION_MAP_KEY,
                currencyShowNotificationTree
            )
    }

    /**
     * 设置未读消息数
     * */
    fun setSubscriptNumber(number: Int) {
        subscriptNumber = number
        if (subscriptNumber < 0) {
            subscriptNumber = 0
        }
        ShortcutBadger.applyCount(context, subscriptNumber)
    }

    fun setUnreadMessage(number: Int) {
        subscriptNumber = number
        if (subscriptNumber < 0) {
            subscriptNumber = 0
        }
        // On devices whose manufacturer is reported as Xiaomi, AppFrontOrBackManager receives
        // number exactly as passed in. Elsewhere, ShortcutBadger receives the clamped count.
        if (Build.MANUFACTURER == "Xiaomi") {
            AppFrontOrBackManager.setMessageNumber(number)
        } else {
            ShortcutBadger.applyCount(context, subscriptNumber)
        }
    }

    fun showNotification(msg: String) {
        val itemBean = Gson().fromJson(msg, MessageItemBean::class.java)
        // The entry and the raised badge remain until some caller clears them, unlike in
        // clickNotification.
        if (null != itemBean) {
            // Ids start at a random 1..1000 and move up past ids still shown. The same id is also
            // used as the request code below.
            var notificationId = (1..1000).random()
            while (currencyShowNotification.containsKey(notificationId)) notificationId++
            val clickIntent = Intent(context, NotificationClickReceiver::class.java).apply {
                // Both receivers get the notification id and the original JSON text.
                putExtra("notification_id", notificationId)
                putExtra("message_item", msg)
            }
            val deleteIntent = Intent(context, NotificationDeleteReceiver::class.java).apply {
                action = "notification_cancelled"
                putExtra("notification_id", notificationId)
                putExtra("message_item", msg)
            }
            NotificationUtils.popNormalNotification(context, itemBean.title, itemBean.content, null, notificationId, clickIntent, deleteIntent, notificationId)
            plusOneBadger()
            // Recorded after posting, so later calls to showNotification or clickNotification skip
            // this id until it is removed.
            currencyShowNotification[notificationId] = itemBean
            LiveEventBus.get("user_new_message", MessageItemBean::class.java).post(itemBean)
        }
    }
}
