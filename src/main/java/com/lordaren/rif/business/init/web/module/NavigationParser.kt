package com.lordaren.rif.business.init.web.module

import com.lordaren.rif.business.init.web.method.SetActionBtnParser
import com.lordaren.rif.business.init.web.method.TakeOverCloseWebViewParser
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser

/**
 * Module "navigation" of the bridge (rif://navigation/<method>): the web page's title bar and close action.
 */
class NavigationParser : SchemaParser() {

    override fun getNamespace(): String = "navigation"

    override fun getChildParsers(): List<SchemaParser> = listOf(SetActionBtnParser(), TakeOverCloseWebViewParser())
}
