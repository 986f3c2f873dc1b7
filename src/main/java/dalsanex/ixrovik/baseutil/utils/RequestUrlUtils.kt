package dalsanex.ixrovik.baseutil.utils

import config.AppConfig

/** The full address of a server path: the app's host ([AppConfig.host]) before it. */
object RequestUrlUtils {
    @JvmStatic
    fun getRequestUrl(path: String): String = if (path.startsWith("http")) path else AppConfig.host + path
}
