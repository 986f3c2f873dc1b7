/*
 * Implements the logging service by passing each log call to WnsClientLog, clearing and merging to
 * WnsTracer, and reporting to LogReportAgent. onCreate initializes the WNS Global context. It then
 * sets the log level from LogConfig, so verbose and debug output are enabled only when that config
 * is in debug mode.
 */
package com.lordaren.rif.service.log

import android.content.Context
import android.util.Log
import com.tencent.base.Global
import com.tencent.wns.client.WnsClientLog
import com.tencent.wns.debug.WnsTracer
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.log.LogConfig
import com.lordaren.rif.service.BaseService

class LogServiceImpl(context: Context) : BaseService<LogService>(context), LogService {

    companion object {
        private const val DEBUG_USE_ORIGIN = false
        private const val TAG = "LogService"
    }

    override fun clear() {
        Logger.f(TAG, "[clear]")
        WnsTracer.cleanClientLog()
    }

    override fun d(tag: String?, msg: String?) {
        WnsClientLog.d(tag, msg)
    }

    override fun e(tag: String?, msg: String?) {
        WnsClientLog.e(tag, msg)
    }

    override fun i(tag: String?, msg: String?) {
        WnsClientLog.i(tag, msg)
    }

    override fun mergeLog() {
        // Uses the current time as the reference time for preparing the report log file.
        WnsTracer.prepareReportLogFileByTime(System.currentTimeMillis(), 0)
    }

    override fun onCreate() {
        super.onCreate()
        // android.util.Log is used here because this line runs before Global.init.
        Log.i(TAG, "[onCreate]")
        Global.init(context)
        val config = ConfigManager.getConfig(LogConfig::class.java)
        // When no LogConfig is registered, the WNS log level is left at whatever it already was.
        if (config != null) {
            WnsClientLog.setLogLevel(if (config.isDebug) Log.VERBOSE else Log.INFO)
        }
    }

    override fun onEnterRoom() {
        super<LogService>.onEnterRoom()
    }

    override fun onExitRoom() {
        super<LogService>.onExitRoom()
    }

    override fun report(durationInMillis: Long, onResult: (Boolean) -> Unit) {
        // Runs the flush-and-upload path on the calling thread; onResult is invoked from the WNS
        // report callback.
        LogReportAgent.report(durationInMillis, onResult)
    }

    override fun v(tag: String?, msg: String?) {
        WnsClientLog.v(tag, msg)
    }

    override fun w(tag: String?, msg: String?) {
        WnsClientLog.w(tag, msg)
    }

    override fun d(tag: String?, msg: String?, tr: Throwable?) {
        WnsClientLog.d(tag, msg, tr)
    }

    override fun e(tag: String?, msg: String?, tr: Throwable?) {
        WnsClientLog.e(tag, msg, tr)
    }

    override fun i(tag: String?, msg: String?, tr: Throwable?) {
        WnsClientLog.i(tag, msg, tr)
    }

    override fun v(tag: String?, msg: String?, tr: Throwable?) {
        WnsClientLog.v(tag, msg, tr)
    }

    override fun w(tag: String?, msg: String?, tr: Throwable?) {
        WnsClientLog.w(tag, msg, tr)
    }
}
