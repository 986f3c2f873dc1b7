/*
 * Declares the logging service: leveled log methods with optional throwables, clearing and merging
 * of stored logs, and uploading a recent time range of logs with a success callback.
 */
package com.lordaren.rif.service.log

import androidx.annotation.WorkerThread
import com.lordaren.rif.service.RoomLifecycle

/**
 * 日志服务
 */
interface LogService : RoomLifecycle {

    /**
     * Marked for worker threads, so clear should not be called on the main thread.
     */
    @WorkerThread
    fun clear()

    fun d(tag: String?, msg: String?)

    fun e(tag: String?, msg: String?)

    fun i(tag: String?, msg: String?)

    fun mergeLog()

    override fun onExitRoom() {
        super.onExitRoom()
    }

    fun report(durationInMillis: Long, onResult: (Boolean) -> Unit)

    fun v(tag: String?, msg: String?)

    fun w(tag: String?, msg: String?)

    fun d(tag: String?, msg: String?, tr: Throwable?)

    fun e(tag: String?, msg: String?, tr: Throwable?)

    fun i(tag: String?, msg: String?, tr: Throwable?)

    fun v(tag: String?, msg: String?, tr: Throwable?)

    fun w(tag: String?, msg: String?, tr: Throwable?)
}
