package dalsanex.ixrovik.listen.popup

import logging.LogConfig
import logging.LogFactory

/** The popup queue's trace: what was queued, shown or dropped. */
object PopupDebugLog {
    @JvmStatic
    fun d(msg: String) {
        LogFactory.getLogger(LogConfig).d("PopupDebug", msg)
    }
}
