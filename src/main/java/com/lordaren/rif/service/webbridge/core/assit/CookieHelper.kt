package com.lordaren.rif.service.webbridge.core.assit

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.core.contract.CookieHandlerService

/**
 * Writes the host's cookies for a page into the WebView cookie store.
 */
object CookieHelper {
    private var cookieHandlerService: CookieHandlerService? = null

    fun setCookieHandlerService(service: CookieHandlerService?) {
        cookieHandlerService = service
    }

    /** Sets every cookie the handler has for [url] on the url's host; without a handler nothing is set. */
    fun setCookieAll(context: Context, url: String) {
        val cookies = cookieHandlerService?.getCookies(url) ?: return
        val host = Uri.parse(url).host ?: return
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        cookies.forEach { (name, value) ->
            manager.setCookie(host, "$name=$value; domain=$host; path=/")
        }
        manager.flush()
        Logger.i("CookieHelper", "[setCookieAll] ${cookies.size} cookies for $host")
    }
}
