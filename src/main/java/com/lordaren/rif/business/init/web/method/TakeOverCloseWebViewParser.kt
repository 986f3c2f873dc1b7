/*
 * Handles the takeOverCloseWebviewAction bridge call. It asks the registry's intercept callback to
 * start intercepting back presses, passes an empty handler, and replies success to the page.
 */
package com.lordaren.rif.business.init.web.method

import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.core.contract.JsResponseCallback
import com.lordaren.rif.service.webbridge.core.contract.module.parse.ParseRequest
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser

/**
 * Lets the page take over the back press that closes the WebView.
 */
class TakeOverCloseWebViewParser : SchemaParser() {

    override fun parseJsRequest(request: ParseRequest, callback: JsResponseCallback?): Boolean {
        Logger.i("TakeOverCloseWebViewParser", "[parseJsRequest] args:${request.args?.get(0)}")
        // When the registry or its interceptCallback is null, nothing is intercepted, yet the page
        // still gets true.
        getRegistry()?.interceptCallback?.interceptBackPressed(true) {
            // Nothing
        }
        callback?.respond(true)
        return true
    }

    override fun getNamespace(): String {
        return "takeOverCloseWebviewAction"
    }

    override fun getChildParsers(): MutableList<SchemaParser> {
        return mutableListOf()
    }

}
