// Stand-in for the ad SDK's internal logger.
package com.norratra.ad.util.log

import android.util.Log

object AdLogger {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
