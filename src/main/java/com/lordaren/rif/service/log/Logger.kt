package com.lordaren.rif.service.log

import com.lordaren.rif.service.ServiceManager
import com.tencent.wns.client.WnsClientLog

/**
 * The framework's log entry: writes to the client log, the sink behind [LogServiceImpl], at the
 * level [LogServiceImpl.onCreate] sets.
 */
object Logger {

    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, msg: String?, tr: Throwable? = null) {
        WnsClientLog.v(tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, tr: Throwable? = null) {
        WnsClientLog.d(tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, tr: Throwable? = null) {
        WnsClientLog.i(tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, tr: Throwable? = null) {
        WnsClientLog.w(tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, tr: Throwable? = null) {
        WnsClientLog.e(tag, msg, tr)
    }

    /** A line that is always kept: written at info level. */
    @JvmStatic
    fun f(tag: String?, msg: String?) = i(tag, msg)

    /** A business line: written at info level. */
    @JvmStatic
    fun b(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    fun log(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    @JvmOverloads
    fun verbose(tag: String?, msg: String?, tr: Throwable? = null) = v(tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String?, msg: String?, tr: Throwable? = null) = d(tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun info(tag: String?, msg: String?, tr: Throwable? = null) = i(tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String?, msg: String?, tr: Throwable? = null) = w(tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun warning(tag: String?, msg: String?, tr: Throwable? = null) = w(tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, msg: String?, tr: Throwable? = null) = e(tag, msg, tr)

    @JvmStatic
    fun exception(tag: String?, msg: String?, tr: Throwable?) = e(tag, msg, tr)

    /**
     * Uploads the last [duration] milliseconds of logs through the log service; [onResult] is told
     * false when no log service is registered.
     */
    fun upload(duration: Long, onResult: (Boolean) -> Unit) {
        ServiceManager.get(LogService::class.java)?.report(duration, onResult) ?: onResult(false)
    }
}
