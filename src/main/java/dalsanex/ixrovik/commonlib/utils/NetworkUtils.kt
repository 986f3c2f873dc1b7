/*
 * Both methods give one and the same answer from NetWorkUtil.isNetworkAvailable, passing the
 * context through unchanged, including null.
 */
package dalsanex.ixrovik.commonlib.utils

import android.content.Context
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil

/**
 * Network state for commonlib code.
 */
object NetworkUtils {
    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean = NetWorkUtil.isNetworkAvailable(context)

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = NetWorkUtil.isNetworkAvailable(context)
}
