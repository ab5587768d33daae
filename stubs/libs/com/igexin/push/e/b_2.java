// Stand-in for the Getui push SDK (com.igexin): b_2, the link to the app's GTIntentService: starts it with an
// event, and keeps payloads until the client id has reached the app and the service can be started.
package com.igexin.push.e;

import android.content.Intent;

import com.igexin.push.core.f_2;
import com.igexin.sdk.GTIntentService;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private final List<byte[]> waiting = new ArrayList<>();

    public static b_2 a() {
        return INSTANCE;
    }

    /** An intent for the app's GTIntentService carrying event, or null before initialisation. */
    public static Intent event(String event) {
        if (f_2.context == null || f_2.intentService == null) {
            return null;
        }
        return new Intent(f_2.context, f_2.intentService).putExtra(GTIntentService.EXTRA_EVENT, event);
    }

    public boolean send(Intent intent) {
        try {
            return f_2.context.startService(intent) != null;
        } catch (RuntimeException e) {
            com.igexin.b.a.c.b_2.a("cannot start " + intent.getComponent() + ": " + e);
            return false;
        }
    }

    /** Queues a payload and delivers what can be delivered. */
    public synchronized void a(byte[] payload) {
        waiting.add(payload);
        g();
    }

    /** Delivers the waiting payloads, in order, once the client id has reached the app. */
    public synchronized void g() {
        f_2.lastPollTime = System.currentTimeMillis();
        while (f_2.i && !waiting.isEmpty()) {
            Intent intent = event(GTIntentService.EVENT_PAYLOAD);
            if (intent == null || !send(intent.putExtra(GTIntentService.EXTRA_VALUE, waiting.get(0)))) {
                return;
            }
            waiting.remove(0);
        }
    }
}
