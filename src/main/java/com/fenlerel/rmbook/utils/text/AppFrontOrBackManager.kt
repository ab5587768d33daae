package com.fenlerel.rmbook.utils.text

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import com.fenlerel.rmbook.utils.XiaoMiBadger
import com.fenlerel.rmbook.utils.notify.NotifyManager

/**
 * Follows whether the app is in front, by counting started activities. When the last one stops
 * the app goes to the back: the notification data is saved and, on Xiaomi, the unread count is
 * shown as the launcher badge (that launcher takes the count from a notification).
 */
class AppFrontOrBackManager private constructor() : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0
    private var messageNumber = 0
    private lateinit var application: Application

    companion object {
        private val instance: AppFrontOrBackManager by lazy { AppFrontOrBackManager() }

        fun register(application: Application) {
            instance.application = application
            application.unregisterActivityLifecycleCallbacks(instance)
            application.registerActivityLifecycleCallbacks(instance)
        }

        /**
         * The unread count for the Xiaomi badge, shown when the app goes to the back.
         */
        fun setMessageNumber(number: Int) {
            instance.messageNumber = if (number < 0) 0 else number
        }
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount <= 0) {
            startedCount = 0
            onAppToBack()
        }
    }

    private fun onAppToBack() {
        NotifyManager.instance.saveCurrentData()
        if (Build.MANUFACTURER == "Xiaomi" && messageNumber > 0) {
            XiaoMiBadger.setNotificationBadge(messageNumber, application)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
