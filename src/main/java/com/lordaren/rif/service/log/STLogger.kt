package com.lordaren.rif.service.log

/**
 * The name the web bridge's parsers give the room's [Logger].
 */
typealias STLogger = Logger
