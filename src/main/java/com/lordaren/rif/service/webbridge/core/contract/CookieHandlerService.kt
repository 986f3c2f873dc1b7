package com.lordaren.rif.service.webbridge.core.contract

/**
 * The cookies a host app gives its web pages: [getCookies] for a page url, [release] when the
 * account that they belong to is gone.
 */
interface CookieHandlerService {
    fun getCookies(url: String): Map<String, String>

    fun release()
}
