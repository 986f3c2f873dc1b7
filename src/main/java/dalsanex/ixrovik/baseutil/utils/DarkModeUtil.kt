package dalsanex.ixrovik.baseutil.utils

import android.content.Context

/** Whether the system shows the app dark. */
object DarkModeUtil {
    @JvmStatic
    fun isDarkMode(context: Context?): Boolean = NetworkUtil.isNightMode(context)
}
