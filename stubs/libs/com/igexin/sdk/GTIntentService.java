// Stand-in for the Getui push SDK (com.igexin): GTIntentService, the app's receiver of push events. PushManager
// starts it with an event (its process id, the client id, online state, a payload) and it calls the matching
// callback on the main thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public static final String EXTRA_EVENT = "com.igexin.sdk.event";
    public static final String EXTRA_VALUE = "com.igexin.sdk.value";
    public static final String EVENT_PID = "pid";
    public static final String EVENT_CLIENT_ID = "clientId";
    public static final String EVENT_ONLINE = "online";
    public static final String EVENT_PAYLOAD = "payload";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String event = intent != null ? intent.getStringExtra(EXTRA_EVENT) : null;
        if (EVENT_PID.equals(event)) {
            onReceiveServicePid(this, intent.getIntExtra(EXTRA_VALUE, 0));
        } else if (EVENT_CLIENT_ID.equals(event)) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_VALUE));
        } else if (EVENT_ONLINE.equals(event)) {
            onReceiveOnlineState(this, intent.getBooleanExtra(EXTRA_VALUE, false));
        } else if (EVENT_PAYLOAD.equals(event)) {
            // No event leads to onReceiveCommandResult, onNotificationMessageArrived or
            // onNotificationMessageClicked in this stub, unlike the Getui SDK, which calls them
            // for command results and notifications.
            onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_VALUE)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
