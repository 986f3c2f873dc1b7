package dalsanex.ixrovik.listen.earning.utils

import logging.LogConfig
import logging.LogFactory

/** The online-earning log: every line under the one tag the earning code is read by. */
object EarningLog {
    private const val TAG = "LrLog_Online_Earning"

    @JvmStatic
    fun log(message: String) {
        LogFactory.getLogger(LogConfig).d(TAG, message)
    }
}
