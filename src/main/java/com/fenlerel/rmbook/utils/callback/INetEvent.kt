/*
 * Callback for network connectivity changes, reporting the new state as none, mobile or Wi-Fi.
 */
package com.fenlerel.rmbook.utils.callback

interface INetEvent {

    fun onNetChange(netWorkState: NetStatus)

    /**
     * 网络状态类型
     * */
    enum class NetStatus {
        NETWORK_NONE,
        NETWORK_MOBILE,
        NETWORK_WIFI
    }

}
