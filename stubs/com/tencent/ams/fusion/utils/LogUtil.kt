// Stand-in for the ad SDK's fusion logger.
package com.tencent.ams.fusion.utils

import android.util.Log

object LogUtil {
    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
