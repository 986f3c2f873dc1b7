package dalsanex.ixrovik.baseutil.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Whether the device has a usable network connection.
 */
object NetWorkUtil {

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = (context ?: AppContextHolder.getContext())
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic
    fun isNetworkAvailable(): Boolean = isNetworkAvailable(null)

    @JvmStatic
    fun isConnected(): Boolean = isNetworkAvailable(null)

    @JvmStatic
    fun isNetConnected(): Boolean = isNetworkAvailable(null)

    @JvmStatic
    fun isNetworkConnected(): Boolean = isNetworkAvailable(null)
}
