/*
 * Broadcast receiver that turns an outgoing-call intent, or any other intent received while the
 * phone is ringing, into a Message sent to mHandler and tagged PHONE_OUT or PHONE_IN.
 */
package com.fenlerel.bookview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

/**
 * 监听呼出电话
 * 监听接听电话。[响应系统常用intent]
 */

public class PhoneCallReceiver extends BroadcastReceiver {
    public static final String TAG = "ReadActivity";
    public static final int PHONE_OUT = 3;
    public static final int PHONE_IN = 4;

    /**
     * Must be set before a broadcast arrives, since onReceive sends to it without a check.
     */
    public Handler mHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        Message message = null;
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            //监听呼出电话
            message = Message.obtain();
            message.what = PHONE_OUT;
        } else {
            //接听电话
            //获取服务管理：获取服务的类型
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int callstate = telephonyManager.getCallState();//获取电话状态
            // Idle and off-hook leave message null, so nothing is sent; only ringing yields
            // PHONE_IN.
            switch (callstate) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Message.obtain takes a Message from the shared pool instead of allocating a
                    // new one.
                    message = Message.obtain();
                    message.what = PHONE_IN;
                    break;
            }
        }
        if (message != null) {
            mHandler.sendMessage(message);
        }
    }
}
