package dalsanex.ixrovik.xlog

import logging.LogFactory
import logging.Logger

/** The app's loggers as the player code asks [Xloger] for them; all log through [LogFactory]. */
fun Xloger.logger(): Logger = LogFactory.logger(this)

fun Xloger.coreLogger(): Logger = LogFactory.getPlayLogger(this)

fun Xloger.getLogger(): Logger = LogFactory.getLogger(this)

fun Xloger.getDebugLogger(): Logger = LogFactory.getDebugLogger(this)
