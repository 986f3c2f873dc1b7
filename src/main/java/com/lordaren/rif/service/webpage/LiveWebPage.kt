/*
 * Gives static entry points that pass page start, close and fragment requests to the
 * WebPageService found through ServiceManager, and logs an error instead when no service is
 * registered.
 */
package com.lordaren.rif.service.webpage

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger

object LiveWebPage {

    /**
     * Looked up on first use and then cached, including a null result, so a service registered
     * later is not seen.
     */
    private val webPageService: WebPageService? by lazy {
        ServiceManager.get(WebPageService::class.java)
    }

    fun startWebPage(context: Context, url: String, pageTag: String, bundle: Bundle? = null) {
        val service = webPageService

        if (service != null) {
            service.startWebPage(context, url, pageTag, bundle)
        } else {
            Logger.error("LiveWebPage", "[startWebPage] no webPageService found")
        }
    }

    fun closeWebPage(context: Context, pageTraceTag: String?) {
        val service = webPageService

        if (service != null) {
            service.closeWebView(context, pageTraceTag)
        } else {
            Logger.error("LiveWebPage", "[closeWebPage] no webPageService found")
        }
    }

    fun getWebFragment(context: Context, url: String): Fragment {
        val service = webPageService
        // Unlike the other calls, a missing service throws here, because a Fragment must be
        // returned.
        return service?.getWebFragment(url) ?: throw RuntimeException("WebFragment not found")
    }
}
