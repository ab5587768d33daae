// Stand-in for the Getui push SDK (com.igexin): f, the heartbeat task: once started by a poll it tells the app's
// GTIntentService that the push is online.
package com.igexin.push.g.b;

import android.content.Intent;

import com.igexin.push.e.b_2;
import com.igexin.sdk.GTIntentService;

public class f extends g {

    private static f instance;

    public f() {
        super(0);
    }

    public static synchronized f i() {
        if (instance == null) {
            instance = new f();
        }
        return instance;
    }

    @Override
    public int b() {
        return 3;
    }

    @Override
    public void a() {
        Intent intent = b_2.event(GTIntentService.EVENT_ONLINE);
        if (intent != null) {
            b_2.a().send(intent.putExtra(GTIntentService.EXTRA_VALUE, true));
        }
    }

    /** Runs the heartbeat now. */
    public void j() {
        com.igexin.b.a.b.c_2.b().a(this, true, true);
    }
}
