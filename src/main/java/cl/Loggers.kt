package cl

import logging.LogConfig
import logging.LogFactory
import logging.Logger

/** The logger of these settings. */
fun LogConfig.logger(): Logger = LogFactory.getLogger(this)

/** The logger of these settings whose lines are also meant for the log file. */
fun LogConfig.fileLogger(): Logger = LogFactory.getLogger(this)

/** The logger of these settings for the main flow's lines. */
fun LogConfig.mainLogger(): Logger = LogFactory.getLogger(this)

/** The logger of these settings for debugging lines. */
fun LogConfig.debugLogger(): Logger = LogFactory.getDebugLogger(this)
