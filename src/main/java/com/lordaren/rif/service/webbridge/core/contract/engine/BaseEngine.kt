package com.lordaren.rif.service.webbridge.core.contract.engine

import android.webkit.WebView
import com.lordaren.rif.service.webbridge.core.contract.BridgeRegistry

/** Runs a page's bridge calls: [processFromJsRequest] answers true when a call was consumed. */
abstract class BaseEngine(val webView: WebView) {
    abstract fun getRuntime(): BridgeRegistry?

    abstract fun processFromJsRequest(view: WebView?, url: String?, isConsume: Boolean = false): Boolean
}
