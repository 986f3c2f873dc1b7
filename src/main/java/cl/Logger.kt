package cl

import logging.LogConfig
import logging.LogFactory

/** The app's default logger as one object. */
object Logger {
    @JvmStatic
    fun i(tag: String, msg: String) {
        LogFactory.getLogger(LogConfig).i(tag, msg)
    }
}
