package com.lordaren.rif.service.log

import android.util.Log
import com.lordaren.rif.service.ServiceManager

/**
 * The framework's log entry: writes through the registered [LogService], or to android.util.Log
 * while that service is not registered yet.
 */
object Logger {

    private val logService: LogService?
        get() = runCatching { ServiceManager.getRequired(LogService::class.java) }.getOrNull()

    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, msg: String?, tr: Throwable? = null) {
        logService?.v(tag, msg, tr) ?: Log.v(tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, tr: Throwable? = null) {
        logService?.d(tag, msg, tr) ?: Log.d(tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, tr: Throwable? = null) {
        logService?.i(tag, msg, tr) ?: Log.i(tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, tr: Throwable? = null) {
        logService?.w(tag, msg, tr) ?: Log.w(tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, tr: Throwable? = null) {
        logService?.e(tag, msg, tr) ?: Log.e(tag, msg, tr)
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

    /** Uploads the client log of the last [durationInMillis] through the [LogService]. */
    @JvmStatic
    fun upload(durationInMillis: Long, onResult: (Boolean) -> Unit) {
        logService?.report(durationInMillis, onResult) ?: onResult(false)
    }
}
