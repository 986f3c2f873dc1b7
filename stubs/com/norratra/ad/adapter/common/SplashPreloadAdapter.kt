// Stand-in for the ad SDK's base of splash-preload adapters: it keeps how the last load ended.
package com.norratra.ad.adapter.common

import android.content.Context
import com.norratra.ad.core.model.AdNetworkEntry
import com.norratra.ad.env.AdParams

abstract class SplashPreloadAdapter(
    protected val context: Context,
    protected val adnEntry: AdNetworkEntry,
    protected val params: AdParams,
) {
    /** null while no load ended; true on success, false on failure (with [failCode] and [failMsg]). */
    var loadSucceeded: Boolean? = null
        private set
    var failCode = 0
        private set
    var failMsg: String? = null
        private set

    abstract fun execute()

    protected fun onAdapterLoadSuccess() {
        loadSucceeded = true
    }

    protected fun onAdapterLoadFail(code: Int, msg: String?) {
        loadSucceeded = false
        failCode = code
        failMsg = msg
    }
}
