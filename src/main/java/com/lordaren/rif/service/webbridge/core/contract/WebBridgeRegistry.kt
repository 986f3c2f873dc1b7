package com.lordaren.rif.service.webbridge.core.contract

import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser

/**
 * What a host app hands the web bridge: the url schemes a page calls it with, the parsers that answer
 * those calls, the script injected into each page and the page-side callback prefixes.
 */
interface WebBridgeRegistry {
    fun getSchemes(): ArrayList<String>

    fun getSchemaParsers(): List<SchemaParser>

    fun getWebBridgeHandler(): WebBridgeHandler?

    fun getInjectScript(): String

    fun getEventCallbackPrefix(): String

    fun getGlobalCallbackPrefix(): String

    fun getWebEventProvider(): WebEventProvider?

    /** The cookies of the host's account for its pages; none by default. */
    val cookieHandlerService: CookieHandlerService?
        get() = null
}
