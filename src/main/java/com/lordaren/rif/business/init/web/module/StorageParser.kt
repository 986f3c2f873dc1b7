package com.lordaren.rif.business.init.web.module

import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser

/**
 * Module "storage" of the bridge (rif://storage/<method>); the app registers no storage method, so its calls stay unhandled.
 */
class StorageParser : SchemaParser() {

    override fun getNamespace(): String = "storage"

    override fun getChildParsers(): List<SchemaParser> = emptyList()
}
