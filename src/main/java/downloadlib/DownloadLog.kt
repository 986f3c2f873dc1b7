/*
 * Sends download debug lines to the default logger under one fixed tag.
 */
package downloadlib

import logging.LogConfig
import logging.LogFactory

/** The downloads' log line. */
object DownloadLog {
    @JvmStatic
    fun log(msg: String) = LogFactory.getLogger(LogConfig.DEFAULT).d("LrLog_Download", msg)
}
