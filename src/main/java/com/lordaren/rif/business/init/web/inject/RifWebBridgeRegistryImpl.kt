/*
 * Supplies the web bridge setup for the "rif" scheme: the ordered schema parsers, the bridge
 * script loaded from an asset, and the JavaScript prefixes used to call back into the page. The
 * handler and the event provider are built fresh on each call from a weakly held context, and
 * those factories return null once that context is gone. The script is loaded lazily on first
 * request and then reused for later calls.
 */
package com.lordaren.rif.business.init.web.inject

import android.content.Context
import com.lordaren.rif.business.init.web.module.AudioParser
import com.lordaren.rif.business.init.web.module.DefaultParser
import com.lordaren.rif.business.init.web.module.DeviceParser
import com.lordaren.rif.business.init.web.module.MessageParser
import com.lordaren.rif.business.init.web.module.NavigationParser
import com.lordaren.rif.business.init.web.module.ParserBuilder
import com.lordaren.rif.business.init.web.module.StorageParser
import com.lordaren.rif.business.init.web.module.TraditionEventParser
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.core.contract.WebBridgeHandler
import com.lordaren.rif.service.webbridge.core.contract.WebBridgeRegistry
import com.lordaren.rif.service.webbridge.core.contract.WebEventProvider
import com.lordaren.rif.service.webbridge.core.contract.defaultimpl.BaseWebBridgeHandler
import com.lordaren.rif.service.webbridge.core.contract.defaultimpl.DefaultWebEventProvider
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser
import com.lordaren.rif.service.webbridge.core.util.ParseUtil
import java.lang.ref.WeakReference

class RifWebBridgeRegistryImpl(val context: Context) : WebBridgeRegistry {

    /**
     * Read by the handler and event provider factories; when the referent has been cleared they
     * return null instead of building anything.
     */
    private var contextRef: WeakReference<Context>? = WeakReference(context)

    init {
        Logger.i("RifWebBridgeRegistryImpl", "[RifWebBridgeRegistry] init constructor")
    }

    override fun getSchemes(): ArrayList<String> {
        return arrayListOf("rif")
    }

    override fun getSchemaParsers(): List<SchemaParser> {
        // Each plus appends a parser to the builder, so the resulting list keeps this order,
        // starting with DefaultParser.
        return (ParserBuilder().with(DefaultParser()) + NavigationParser() + TraditionEventParser() + MessageParser() + DeviceParser() + StorageParser() + AudioParser()).toList()
    }


    override fun getWebBridgeHandler(): WebBridgeHandler? {
        return contextRef?.get()?.let { context ->
            BaseWebBridgeHandler(context)
        }
    }

    override fun getInjectScript(): String {
        // Falls back to an empty string when the asset lookup yields null, so callers never
        // receive null.
        return jsContent ?: ""
    }

    override fun getEventCallbackPrefix(): String {
        // A guarded call expression: each member is checked before use, so nothing runs if the
        // page has not set up RIFJSBridge. The trailing parenthesis is left open for the arguments
        // that follow.
        return "window.RIFJSBridge && window.RIFJSBridge.execEventCallback && window.RIFJSBridge.execEventCallback("
    }

    override fun getGlobalCallbackPrefix(): String {
        return "window.RIFJSBridge && window.RIFJSBridge.execGlobalCallback && window.RIFJSBridge.execGlobalCallback("
    }

    override fun getWebEventProvider(): WebEventProvider? {
        return contextRef?.get()?.let { context ->
            DefaultWebEventProvider(context)
        }
    }

    private val jsContent by lazy {
        ParseUtil.buildAssetJsUrl(context, "rif.jsbridge.min.js")
    }
}
