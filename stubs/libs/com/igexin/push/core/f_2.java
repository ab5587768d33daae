// Stand-in for the Getui push SDK (com.igexin): f_2, the push stand-in's state: h once initialised, i once the
// client id reached the app, l while the push is stopped, D the last poll's state; and the app's context, its
// GTIntentService class, the client id and the time of the last poll.
package com.igexin.push.core;

import android.content.Context;

public class f_2 {

    public static volatile boolean h;
    public static volatile boolean i;
    public static volatile boolean l;
    public static volatile int D;

    public static volatile Context context;
    public static volatile Class<?> intentService;
    public static volatile String clientId;
    public static volatile long lastPollTime;
}
