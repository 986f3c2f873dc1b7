package dalsanex.ixrovik.baseutil.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * The device's network state, from ConnectivityManager.
 */
object NetworkUtils {
    /** "WIFI", "MOBILE" or another type name of the active network; "NULL" when there is none. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkTypeName(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = manager?.activeNetworkInfo
        return if (info == null || !info.isConnected) "NULL" else info.typeName.uppercase()
    }

    /** Whether the active network is Wi-Fi. */
    @JvmStatic
    fun isWifi(context: Context): Boolean = getNetworkTypeName(context) == "WIFI"

    /** Whether a request could reach the network now: 1 connected, 0 not; and the network's type name. */
    class NetAvailableResult(val lr_req_connectivity: Int, val lr_req_connectivityinfo: String)

    @JvmStatic
    fun getNetAvailableResult(): NetAvailableResult {
        val type = getNetworkTypeName(AppContextHolder.getContext())
        return NetAvailableResult(if (type == "NULL") 0 else 1, type)
    }
}
