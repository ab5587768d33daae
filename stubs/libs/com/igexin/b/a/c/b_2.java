// Stand-in for the Getui push SDK (com.igexin): b_2, the push stand-in's log, handed to the app's debug logger
// (PushManager.setDebugLogger).
package com.igexin.b.a.c;

import com.igexin.sdk.IUserLoggerInterface;

public class b_2 {

    private static volatile IUserLoggerInterface logger;

    public static void a(IUserLoggerInterface userLogger) {
        logger = userLogger;
    }

    public static void a(String line) {
        IUserLoggerInterface current = logger;
        if (current != null) {
            current.log(line);
        }
    }
}
