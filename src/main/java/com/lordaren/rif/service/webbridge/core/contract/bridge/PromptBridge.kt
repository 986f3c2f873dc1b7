package com.lordaren.rif.service.webbridge.core.contract.bridge

import android.webkit.JsPromptResult
import android.webkit.WebView

/** Bridge calls sent as prompt() text: the message is the call's url. */
class PromptBridge : BaseBridge() {
    override fun name(): String = "PromptBridge"

    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        if (engine?.processFromJsRequest(view, message, true) == true) {
            result?.confirm()
            return true
        }
        return false
    }
}
