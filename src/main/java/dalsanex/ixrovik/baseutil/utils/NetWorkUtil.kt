/*
 * Answers whether the active network is connected, through the deprecated NetworkInfo API; every
 * no-argument variant delegates with a null context.
 */
package dalsanex.ixrovik.baseutil.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device has a usable network connection.
 */
object NetWorkUtil {

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context falls back to the app context; a missing ConnectivityManager or no active
        // network gives false.
        val cm = (context ?: AppContextHolder.getContext())
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isNetworkAvailable(): Boolean = isNetworkAvailable(null)

    @JvmStatic
    fun isConnected(): Boolean = isNetworkAvailable(null)

    @JvmStatic
    fun isNetConnected(): Boolean = isNetworkAvailable(null)

    @JvmStatic
    fun isNetworkConnected(): Boolean = isNetworkAvailable(null)

    @JvmStatic
    fun isInternetAvailable(): Boolean = isNetworkAvailable(null)
}
