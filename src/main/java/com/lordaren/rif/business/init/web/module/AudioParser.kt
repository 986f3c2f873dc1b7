package com.lordaren.rif.business.init.web.module

import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser

/**
 * Module "audio" of the bridge (rif://audio/<method>); the app registers no audio method, so its calls stay unhandled.
 */
class AudioParser : SchemaParser() {

    override fun getNamespace(): String = "audio"

    override fun getChildParsers(): List<SchemaParser> = emptyList()
}
