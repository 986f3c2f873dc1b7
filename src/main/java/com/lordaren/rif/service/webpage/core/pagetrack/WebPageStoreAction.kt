package com.lordaren.rif.service.webpage.core.pagetrack

import android.webkit.WebView

/** The WebView a caller handed in to show the next page with, instead of a new one. */
interface WebPageStoreAction {
    fun getInjectWebView(): WebView?

    fun isCustomWebView(): Boolean
}
