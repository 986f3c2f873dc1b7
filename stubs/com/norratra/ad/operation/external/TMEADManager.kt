// Stand-in for the ad SDK's operation-ad manager (an ad service, not rebuilt): it only remembers
// that the app started it.
package com.norratra.ad.operation.external

import android.content.Context
import com.norratra.ad.operation.external.proxy.IWebPageProxy

object TMEADManager {
    private var inited = false

    @JvmStatic
    fun isInited(): Boolean = inited

    @JvmStatic
    fun init(context: Context?, isTest: Boolean, appId: String) {
        inited = true
    }

    /** The app's landing-page opener, or null to let the SDK open pages. */
    @JvmStatic
    var webPageProxy: IWebPageProxy? = null
        private set

    @JvmStatic
    fun registerWebPageProxy(proxy: IWebPageProxy?) {
        webPageProxy = proxy
    }
}
