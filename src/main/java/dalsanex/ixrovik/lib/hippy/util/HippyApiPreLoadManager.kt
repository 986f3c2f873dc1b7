/*
 * Shares request results in a concurrent map; getKey joins prefix and key with an underscore.
 */
package dalsanex.ixrovik.lib.hippy.util

import java.util.concurrent.ConcurrentHashMap

object HippyApiPreLoadManager {

    val requestResultMap = ConcurrentHashMap<String, String>()

    fun getKey(keyPrefix: String?, key: String): String {
        return "${keyPrefix}_$key"
    }

}
