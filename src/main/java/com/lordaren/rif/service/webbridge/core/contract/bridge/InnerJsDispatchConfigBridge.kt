package com.lordaren.rif.service.webbridge.core.contract.bridge

import android.graphics.Bitmap
import android.text.TextUtils
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.WebView
import com.lordaren.rif.service.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InnerJsDispatchConfigBridge: BaseBridge() {
    companion object {
        private const val TAG = "InnerJsDispatchConfigBridge"
    }

    override fun name(): String {
        return TAG
    }

    private fun injectJsContent(view: WebView?) {
        // Launched on the main dispatcher because WebView.loadUrl must run on the UI thread. The
        // script is loaded twice per page, once at start and once at finish.
        GlobalScope.launch(Dispatchers.Main) {
            val jsContent = engine?.getRuntime()?.getWebBridgeRegistry()?.getInjectScript()
            Logger.i(TAG, "[injectJsContent] jsContent isEmpty:${jsContent.isNullOrEmpty()}")
            view?.loadUrl(jsContent)
        }

    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        Logger.d(TAG, "[shouldOverrideUrlLoading] startUrl:$url")
        // A null engine yields false, which leaves the URL to the WebView's normal loading.
        return engine?.processFromJsRequest(view, url) ?: false
    }

    override fun onPageStarted(view: WebView?, startUrl: String?, icon: Bitmap?) {
        injectJsContent(view)
        Logger.d(TAG, "[onPageStarted] url:$startUrl")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Logger.d(TAG, "[onPageFinished] url:$url")
        injectJsContent(view)
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        Logger.d(TAG, "[onJsPrompt] url:$url msg:$message")
        if (TextUtils.equals("pingJsbridge://", defaultValue)) {
            val webView = engine?.webView
            webView?.let {
                var loadScript = "javascript:window.{ACTION}_AVAILABLE=true;"
                // Produces "javascript:window.PROMPT_AVAILABLE=true;", which sets the flag for the
                // prompt channel on the page's window.
                loadScript = loadScript.replace("{ACTION}", "PROMPT")
                Logger.d(TAG, "[onJsPrompt] load script:$loadScript")
                it.loadUrl(loadScript)
            }
            // Confirming and returning true consumes the probe, so no prompt dialog is shown for
            // it.
            result?.confirm()
            return true
        }

        // Other prompts are routed by message. Returning false leaves the prompt to
        // the WebView's default handling.
        return if (engine?.processFromJsRequest(view, message, true) == true) {
            result?.confirm()
            true
        } else {
            false
        }
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        val msgLevel = consoleMessage?.messageLevel()
        val msg = consoleMessage?.message()
        Logger.d(TAG, "[onConsoleMessage] msg:$msg")
        if (TextUtils.equals("pingJsbridge://", msg)) {
            val webView = engine?.webView
            webView?.let {
                var loadScript = "javascript:window.{ACTION}_AVAILABLE=true;"
                // Builds the same kind of script as the prompt case, but it sets
                // CONSOLE_AVAILABLE. Returning true below keeps the probe out of default console
                // handling.
                loadScript = loadScript.replace("{ACTION}", "CONSOLE")
                Logger.d(TAG, "[onConsoleMessage] load script:$loadScript")
                it.loadUrl(loadScript)
            }
            return true
        }
        return super.onConsoleMessage(consoleMessage)
    }

}
