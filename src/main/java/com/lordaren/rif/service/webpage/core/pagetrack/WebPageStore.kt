/*
 * Holds one WebView weakly, together with its custom flag; each replaceTraceableWeb call
 * overwrites both. The view reads as null once it is collected or set to null.
 */
package com.lordaren.rif.service.webpage.core.pagetrack

import android.webkit.WebView
import java.lang.ref.WeakReference

/** Keeps the caller's WebView, weakly, for the next web page. */
class WebPageStore : WebPageStoreAction {
    private var webViewRef: WeakReference<WebView>? = null
    private var isCustom: Boolean = false

    fun replaceTraceableWeb(webView: WebView?, isCustom: Boolean) {
        webViewRef = webView?.let { WeakReference(it) }
        this.isCustom = isCustom
    }

    override fun getInjectWebView(): WebView? = webViewRef?.get()

    override fun isCustomWebView(): Boolean = isCustom
}
