package com.zaltatro.kuikly.pages.lanren.utils

import com.tencent.kuikly.core.log.KLog

/**
 * Logging for the Kuikly pages: every level goes to KLog under the caller's tag. The short and the
 * long names (d/debug, i/info/log, w/warn, e/error) are the same levels.
 */
object LogUtils {
    /** The logger itself, for callers that write LogUtils.logger.info(...). */
    val logger: LogUtils get() = this

    fun verbose(tag: String, msg: String) = KLog.d(tag, msg)
    fun debug(tag: String, msg: String) = KLog.d(tag, msg)
    fun d(tag: String, msg: String) = KLog.d(tag, msg)
    fun info(tag: String, msg: String) = KLog.i(tag, msg)
    fun i(tag: String, msg: String) = KLog.i(tag, msg)
    fun log(tag: String, msg: String) = KLog.i(tag, msg)
    fun logInfo(tag: String, msg: String) = KLog.i(tag, msg)
    fun warn(tag: String, msg: String) = KLog.w(tag, msg)
    fun error(tag: String, msg: String) = KLog.e(tag, msg)
    fun e(tag: String, msg: String) = KLog.e(tag, msg)
    fun logError(tag: String, msg: String) = KLog.e(tag, msg)
}
