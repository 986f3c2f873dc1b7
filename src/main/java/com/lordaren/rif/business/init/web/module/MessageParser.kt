package com.lordaren.rif.business.init.web.module

import com.lordaren.rif.business.init.web.method.OnParser
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser

/**
 * Module "message" of the bridge (rif://message/<method>): the events the page subscribes to.
 */
class MessageParser : SchemaParser() {

    override fun getNamespace(): String = "message"

    override fun getChildParsers(): List<SchemaParser> = listOf(OnParser())
}
