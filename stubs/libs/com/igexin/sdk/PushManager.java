// Stand-in for the Getui push SDK (com.igexin): PushManager. initialize() finds the app's GTIntentService in its
// manifest, gives it the process id and a client id (made once, then kept in the app's preferences), and starts
// the push stand-in's timers (the check loop com.igexin.push.g.b.a and the poll com.igexin.push.g.b.d).
// deliverPayload() is the stand-in's way in for what a push server would send: the payload goes to the app's
// GTIntentService as a GTTransmitMessage.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Process;

import com.igexin.push.core.f_2;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean timersStarted;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (f_2.context != app) {
            f_2.context = app;
            f_2.intentService = findIntentService(app);
            SharedPreferences prefs = app.getSharedPreferences("igexin_push", Context.MODE_PRIVATE);
            String clientId = prefs.getString("client_id", null);
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("client_id", clientId).apply();
            }
            f_2.clientId = clientId;
            f_2.i = false;
            f_2.h = true;
            Intent pid = com.igexin.push.e.b_2.event(GTIntentService.EVENT_PID);
            if (pid != null) {
                com.igexin.push.e.b_2.a().send(pid.putExtra(GTIntentService.EXTRA_VALUE, Process.myPid()));
            }
            com.igexin.b.a.c.b_2.a("initialize, client id " + clientId + ", service " + f_2.intentService);
        }
        com.igexin.push.core.a.e.a().l();
        if (!timersStarted) {
            timersStarted = true;
            com.igexin.push.g.b.d.i().j();
            com.igexin.b.a.b.c_2.b().a(com.igexin.push.g.b.a.i());
        }
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        com.igexin.b.a.c.b_2.a(logger);
    }

    /** Hands a payload to the app's GTIntentService (kept until the client id has reached it). */
    public void deliverPayload(Context context, byte[] payload) {
        if (!f_2.h) {
            initialize(context);
        }
        com.igexin.push.e.b_2.a().a(payload);
    }

    private static Class<?> findIntentService(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (ServiceInfo service : info.services != null ? info.services : new ServiceInfo[0]) {
            try {
                Class<?> type = Class.forName(service.name, false, context.getClassLoader());
                if (GTIntentService.class.isAssignableFrom(type)) {
                    return type;
                }
            } catch (ClassNotFoundException | LinkageError e) {
                com.igexin.b.a.c.b_2.a("service " + service.name + " not loaded: " + e);
            }
        }
        return null;
    }
}
