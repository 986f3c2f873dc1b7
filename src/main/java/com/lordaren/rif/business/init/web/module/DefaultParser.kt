package com.lordaren.rif.business.init.web.module

import com.lordaren.rif.business.init.web.method.LoginParser
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser

/**
 * Module "default" of the bridge (rif://default/<method>): the account and page calls.
 */
class DefaultParser : SchemaParser() {

    override fun getNamespace(): String = "default"

    override fun getChildParsers(): List<SchemaParser> = listOf(LoginParser())
}
