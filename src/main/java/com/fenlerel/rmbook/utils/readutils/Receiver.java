/*
 * Turns phone broadcasts into messages for the Handler given to the constructor. An outgoing-call
 * broadcast posts PHONE_OUT. Any other broadcast checks the telephony call state and posts
 * PHONE_IN only while a call is ringing.
 */
package com.fenlerel.rmbook.utils.readutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

public class Receiver extends BroadcastReceiver {
	public static final String TAG = "Receiver";
	public Handler mHandler;
	public static final int PHONE_OUT = 3;
	public static final int PHONE_IN = 4;


	public Receiver(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Message msg = null;
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			msg = Message.obtain();
			msg.what = PHONE_OUT;
		} else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_IDLE:
				return;
			case TelephonyManager.CALL_STATE_RINGING:
				msg = Message.obtain();
				msg.what = PHONE_IN;
				break;
			default:
				// only a ringing call is reported
				return;
			}
		}
		// msg is never null here, because every branch that leaves it unset returns first.
		mHandler.sendMessage(msg);

	}
}
