/*
 * Turns the platform's call-state callback into three no-argument callbacks on an optional
 * PhoneStateChangeListener, one for each TelephonyManager call state. The phone number and any
 * other state value are dropped.
 */
package com.fenlerel.rmbook.impl

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

class AppPhoneStateListener(val listener: PhoneStateChangeListener?) : PhoneStateListener() {

    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        super.onCallStateChanged(state, phoneNumber)
        when(state){
            // With a null listener, every state is ignored.
            TelephonyManager.CALL_STATE_IDLE-> listener?.onIdle()
            TelephonyManager.CALL_STATE_RINGING-> listener?.onRinging()
            TelephonyManager.CALL_STATE_OFFHOOK-> listener?.onOffHook()
        }
    }


    interface PhoneStateChangeListener{
        fun onIdle()
        fun onRinging()
        fun onOffHook()
    }
}
