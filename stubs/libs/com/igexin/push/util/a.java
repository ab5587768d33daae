// Stand-in for the Getui push SDK (com.igexin): a, the checks before a poll: a(time) is true when the last poll was
// less than half a polling interval before time, b() when the device has a connected network.
package com.igexin.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.igexin.push.config.m;
import com.igexin.push.core.f_2;

public class a {

    public static boolean a(long time) {
        return time - f_2.lastPollTime < m.G / 2;
    }

    public static boolean b() {
        Context context = f_2.context;
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
