package com.lordaren.rif.common.utils

import android.content.Context
import android.net.wifi.WifiManager

/**
 * Device facts read through a Context.
 */
object ContextUtils {

    /** The wifi IPv4 address, low byte first; 0 when there is none. */
    @JvmStatic
    fun getIpAddress(context: Context): Int {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return runCatching { wifi?.connectionInfo?.ipAddress ?: 0 }.getOrDefault(0)
    }
}
