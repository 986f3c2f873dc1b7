// Stand-in for the ad SDK's parameter reader: a map kept in the request's values under a key.
package com.norratra.ad.util

import android.os.Bundle

object ParamUtils {
    @JvmStatic
    fun getMap(params: Bundle, key: String): Map<*, *> =
        @Suppress("DEPRECATION") (params.getSerializable(key) as? Map<*, *>).orEmpty()
}
