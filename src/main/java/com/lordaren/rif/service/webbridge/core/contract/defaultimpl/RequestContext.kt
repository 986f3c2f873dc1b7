package com.lordaren.rif.service.webbridge.core.contract.defaultimpl

import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser

/**
 * The root parser of a page's bridge calls: its namespace is the call's scheme, its children are the
 * host registry's parsers, and it keeps the parsers found for each namespace for the page's later calls.
 */
class RequestContext : SchemaParser() {
    private val parserCache = HashMap<String, SchemaParser>()

    fun getParserCache(): MutableMap<String, SchemaParser> = parserCache

    override fun getNamespace(): String = getRegistry()?.getWebBridgeRegistry()?.getSchemes()?.firstOrNull() ?: ""

    override fun getChildParsers(): List<SchemaParser> = getRegistry()?.getWebBridgeRegistry()?.getSchemaParsers() ?: emptyList()
}
