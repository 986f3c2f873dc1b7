package com.lordaren.rif.business.init.web.module

import com.lordaren.rif.business.init.web.method.ShowKeyBoardParser
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser

/**
 * Module "device" of the bridge (rif://device/<method>): the device input the page asks for.
 */
class DeviceParser : SchemaParser() {

    override fun getNamespace(): String = "device"

    override fun getChildParsers(): List<SchemaParser> = listOf(ShowKeyBoardParser())
}
