/*
 * Declares the network kinds: Wi-Fi, mobile generations, unknown, and no network.
 */
package com.lordaren.rif.service.webbridge.core.assit

internal class NetworkListenerManager {
    /**
     * 网络类型
     */
    enum class NetworkType {
        NETWORK_WIFI,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }
}
