package com.lordaren.rif.business.init.web.module

import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser

/**
 * Collects the bridge's module parsers in the order they are added: `ParserBuilder().with(a) + b + c`.
 */
class ParserBuilder {
    private val parsers = ArrayList<SchemaParser>()

    fun with(parser: SchemaParser): ParserBuilder = apply { parsers.add(parser) }

    operator fun plus(parser: SchemaParser): ParserBuilder = with(parser)

    fun toList(): List<SchemaParser> = ArrayList(parsers)
}
