package com.lordaren.rif.service.webbridge.core.contract

import android.graphics.Bitmap
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.WebView
import com.lordaren.rif.service.webbridge.core.contract.engine.BaseEngine

/**
 * One piece of a web page's setup: applied when the agent installs on a WebView, then asked in
 * registry order about each page event; the first that answers true consumes it.
 */
interface WebConfig {
    fun name(): String

    fun attach(engine: BaseEngine?) {}

    fun onInstall(webView: WebView) {}

    fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = false

    fun onPageStarted(view: WebView?, startUrl: String?, icon: Bitmap?) {}

    fun onPageFinished(view: WebView?, url: String?) {}

    fun onReceivedTitle(view: WebView?, title: String?) {}

    fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean = false

    fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean = false
}
