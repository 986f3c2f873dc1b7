package cl

import logging.LogConfig
import logging.LogFactory
import logging.Logger

/** The logger of these settings. */
fun LogConfig.logger(): Logger = LogFactory.getLogger(this)

/** The logger of these settings whose lines are also meant for the log file. */
fun LogConfig.fileLogger(): Logger = LogFactory.getLogger(this)
