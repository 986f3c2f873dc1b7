package com.lordaren.rif.service.webbridge.core.contract.bridge

import android.webkit.ConsoleMessage

/** Bridge calls sent as console messages: the message is the call's url. */
class ConsoleBridge : BaseBridge() {
    override fun name(): String = "ConsoleBridge"

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        val engine = engine ?: return false
        return engine.processFromJsRequest(engine.webView, consoleMessage?.message(), true)
    }
}
