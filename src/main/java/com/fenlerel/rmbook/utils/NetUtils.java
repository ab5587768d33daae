/*
 * Reduces the active network to one of three INetEvent.NetStatus values.
 */
package com.fenlerel.rmbook.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenlerel.rmbook.utils.callback.INetEvent;

/**
 * Tells which kind of network the device is on.
 */
public class NetUtils {

    public static INetEvent.NetStatus getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, no active network, or one not yet connected all count as no
        // network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return INetEvent.NetStatus.NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return INetEvent.NetStatus.NETWORK_WIFI;
        }
        return INetEvent.NetStatus.NETWORK_MOBILE;
    }
}
