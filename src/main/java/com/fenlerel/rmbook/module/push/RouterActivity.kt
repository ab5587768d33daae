/*
 * Acts as a short-lived trampoline for push messages. routePushMessage puts the raw string into an
 * intent extra and starts this activity. In onStart the activity parses that string as JSON into a
 * MessageItemBean, lets the bean route itself from this activity, and then closes. Malformed JSON
 * shows a toast instead of routing.
 */
package com.fenlerel.rmbook.module.push

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.jc.base.util.ToastUtils
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.model.bean.MessageItemBean

class RouterActivity : AppCompatActivity() {

    companion object {
        const val TAG = "RouterActivity"
        const val KEY_PUSH = "key_push"
        fun routePushMessage(serviceOrActivityContext: Context, message: String) {
            val intent = Intent(serviceOrActivityContext, RouterActivity::class.java)
            intent.putExtra(KEY_PUSH, message)
            // Only an Activity has a task to start into; any other context (Application, Service)
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (serviceOrActivityContext !is Activity) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            serviceOrActivityContext.startActivity(intent)
        }
    }

    private fun beginRouter(msgStr: String) {
        try {
            val dataBean = Gson().fromJson(msgStr, MessageItemBean::class.java)
            beginRouter(dataBean)
        } catch (e: JsonSyntaxException) {
            ToastUtils.show(resources.getString(R.string.push_error))
        }
    }

    /**
     * 消息推送栏路由转发
     */
    private fun beginRouter(dataBean: MessageItemBean) {
        dataBean.router(this)
    }

    override fun onStart() {
        super.onStart()
        // If the KEY_PUSH extra is absent, no routing is attempted.
        intent.getStringExtra(KEY_PUSH)?.apply {
            beginRouter(this)
        }
        // finish() runs whether or not the extra was present or parsed, so the activity never
        // stays on screen.
        finish()
    }
}
