/*
 * Connection checks under another name, all answered by NetworkUtils.isNetworkConnected.
 */
package dalsanex.ixrovik.commonlib.utils

import android.content.Context

object NetworkUtil {
    @JvmStatic
    fun isConnected(context: Context?): Boolean = NetworkUtils.isNetworkConnected(context)

    /**
     * Gives the same answer as isConnected.
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = isConnected(context)
}
