package dalsanex.ixrovik.baseutil.utils

import android.content.Context
import android.content.res.Configuration

/**
 * Network state, and whether the device shows the dark (night) theme.
 */
object NetworkUtil {

    /** Whether the active network is unmetered (Wi-Fi and the like). */
    @JvmStatic
    fun isWifi(context: Context?): Boolean {
        val cm = (context ?: AppContextHolder.getContext())
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
    }

    @JvmStatic
    fun isConnected(context: Context?): Boolean = NetWorkUtil.isNetworkAvailable(context)

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = NetWorkUtil.isNetworkAvailable(context)

    @JvmStatic
    fun isNoNetwork(context: Context?): Boolean = !NetWorkUtil.isNetworkAvailable(context)

    @JvmStatic
    fun isNightMode(context: Context?): Boolean {
        val uiMode = (context ?: AppContextHolder.getContext()).resources.configuration.uiMode
        return uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    @JvmStatic
    fun isDarkMode(context: Context?): Boolean = isNightMode(context)

    /** Whether the app follows the system's dark theme now: the system is in night mode. */
    @JvmStatic
    fun isDarkModeSupported(context: Context?): Boolean = isNightMode(context)
}
