// Stand-in for the Getui push SDK (com.igexin): e, hands the client id to the app's GTIntentService until it got
// there, then the payloads waiting for it.
package com.igexin.push.core.a;

import android.content.Intent;

import com.igexin.push.core.f_2;
import com.igexin.sdk.GTIntentService;

public class e {

    private static final e INSTANCE = new e();

    public static e a() {
        return INSTANCE;
    }

    public void l() {
        if (f_2.h && !f_2.i && f_2.clientId != null) {
            Intent intent = com.igexin.push.e.b_2.event(GTIntentService.EVENT_CLIENT_ID);
            if (intent != null) {
                f_2.i = com.igexin.push.e.b_2.a().send(intent.putExtra(GTIntentService.EXTRA_VALUE, f_2.clientId));
            }
        }
        com.igexin.push.e.b_2.a().g();
    }
}
