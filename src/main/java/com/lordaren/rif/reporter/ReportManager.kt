/*
 * A process-wide singleton that sends ReportData into one TrackScheduleManager. start and stop
 * switch the scheduler's running flag, and report enqueues non-null data. Each call first runs
 * ensureEnvironment.
 */
package com.lordaren.rif.reporter

import com.lordaren.rif.reporter.data.ReportData
import com.lordaren.rif.reporter.env.Environment2
import com.lordaren.rif.reporter.env.UninitializedEnvironment
import com.lordaren.rif.reporter.log.Logger
import com.lordaren.rif.reporter.schedule.TrackScheduleManager

object ReportManager {
    /**
     * Built on the first call to start, stop or report, with the argument 1.
     */
    private val mTrackScheduleManager by lazy { TrackScheduleManager(1) }

    private fun ensureEnvironment() {
        checkReady(Environment2.current() !is UninitializedEnvironment)
    }

    private fun checkReady(onReady: Boolean) {
    }

    fun start() {
        ensureEnvironment()
        mTrackScheduleManager.setRunning(true)
    }

    fun stop() {
        ensureEnvironment()
        mTrackScheduleManager.setRunning(false)
    }

    /**
     * Null data is logged and dropped before any environment check or enqueue.
     */
    fun report(data: ReportData?) {
        if (data == null) {
            Logger.log("ReportManager", "report -> data is null.")
            return
        }
        ensureEnvironment()
        mTrackScheduleManager.enqueue(data)
    }
}
