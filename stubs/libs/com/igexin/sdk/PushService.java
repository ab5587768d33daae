// Stand-in for the Getui push SDK (com.igexin): PushService, the push's own service; starting it initialises the
// push (PushManager.initialize).
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        PushManager.getInstance().initialize(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
