// Stand-in for the Shiply upgrade SDK's (com.tencent.upgrade) network check: whether the active
// network is Wi-Fi, from ConnectivityManager.
package com.tencent.upgrade.util

import android.content.Context
import android.net.ConnectivityManager
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

object NetworkTypeUtil {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnectWifi(): Boolean {
        val manager = AppContextHolder.get().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = manager?.activeNetworkInfo ?: return false
        return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
