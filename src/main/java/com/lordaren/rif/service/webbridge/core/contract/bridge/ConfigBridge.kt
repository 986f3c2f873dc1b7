package com.lordaren.rif.service.webbridge.core.contract.bridge

import android.annotation.SuppressLint
import android.webkit.WebView

/** What the page needs to reach the bridge at all: JavaScript on. */
class ConfigBridge : BaseBridge() {
    override fun name(): String = "ConfigBridge"

    @SuppressLint("SetJavaScriptEnabled")
    override fun onInstall(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
    }
}
