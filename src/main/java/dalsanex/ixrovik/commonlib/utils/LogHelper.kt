package dalsanex.ixrovik.commonlib.utils

import android.util.Log

/**
 * The app's log line at a given priority (Log.DEBUG, Log.INFO ...).
 */
object LogHelper {
    @JvmStatic
    fun print(priority: Int, tag: String?, msg: String?) {
        Log.println(priority, tag ?: "", msg ?: "")
    }
}
