package com.lordaren.rif.service.webbridge.core.contract.defaultimpl

import android.webkit.WebSettings
import android.webkit.WebView
import com.lordaren.rif.service.webbridge.core.contract.WebConfig

/** The page settings every web page gets: DOM storage, a default cache and mixed content allowed. */
class DefaultWebConfig : WebConfig {
    override fun name(): String = "DefaultWebConfig"

    override fun onInstall(webView: WebView) {
        webView.settings.domStorageEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }
}
