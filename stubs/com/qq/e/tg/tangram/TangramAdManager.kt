// Stand-in for the ad platform SDK's manager (an ad service, not rebuilt): it never starts, so its
// listener is told of an error and no device ids are read.
package com.qq.e.tg.tangram

import android.content.Context

class TangramAdManager private constructor() {

    /** The SDK's action trigger; it holds no ids here. */
    class AdActionTrigger {
        val taidAndOaid: Pair<String?, String?> = Pair(null, null)
    }

    val adActionTrigger = AdActionTrigger()

    fun init(context: Context?, appId: String?, listener: TangramManagerListener?) {
        listener?.onError(NOT_AVAILABLE)
    }

    companion object {
        const val NOT_AVAILABLE = -1

        private val instance = TangramAdManager()

        @JvmStatic
        fun getInstance(): TangramAdManager = instance
    }
}
