/*
 * Every read and write of memory and loop runs on the single worker thread, so neither needs a
 * lock. Reports go from enqueue into memory, then into DefaultDB as ReportCacheData with a fresh
 * id and timestamp, and then out through WNSImpl in the periodic sendStored. A report that must go
 * now skips memory and is stored only if sending it fails.
 */
package com.lordaren.rif.reporter.schedule

import com.lordaren.rif.reporter.data.ReportCacheData
import com.lordaren.rif.reporter.data.ReportData
import com.lordaren.rif.reporter.data.ReportPolicyParams
import com.lordaren.rif.reporter.db.DefaultDB
import com.lordaren.rif.reporter.log.Logger
import com.lordaren.rif.reporter.protocol.ReportCallback
import com.lordaren.rif.reporter.protocol.WNSImpl
import com.lordaren.rif.reporter.util.DeviceUtil
import proto_data_report.DataReportReq
import proto_data_report.DataReportRsp
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Collects reports in memory and stores them in the database once [ReportPolicyParams.memoryReportMaxCount]
 * are held; a report that asks to go now is sent at once. While running, a loop every
 * [ReportPolicyParams.loopReportInterval] sends the stored reports in batches of
 * [ReportPolicyParams.dbReportMaxCount], deletes those the server took, and drops stored reports older
 * than [ReportPolicyParams.dataExpiredMaxTime]. [id] names the worker thread.
 */
internal class TrackScheduleManager(private val id: Int, private val policy: ReportPolicyParams = ReportPolicyParams()) {

    /**
     * Because scheduleWithFixedDelay runs on this one thread, a slow sendStored delays the next
     * run instead of overlapping it.
     */
    private val worker = Executors.newSingleThreadScheduledExecutor { Thread(it, "report-schedule-$id") }
    private val memory = ArrayList<ReportData>()
    private var loop: ScheduledFuture<*>? = null

    fun setRunning(running: Boolean) {
        worker.execute {
            // A second start keeps the existing loop. The first batch goes one interval after
            // start: with an interval of 30000, it goes 30 s in.
            if (running && loop == null) {
                val interval = policy.loopReportInterval.toLong()
                loop = worker.scheduleWithFixedDelay({ sendStored() }, interval, interval, TimeUnit.MILLISECONDS)
            } else if (!running) {
                loop?.cancel(false)
                loop = null
                // Stopping writes the reports still in memory to the database instead of dropping
                // them.
                flushMemory()
            }
        }
    }

    fun enqueue(data: ReportData) {
        worker.execute {
            // A report that must go now is sent on its own, in a one-element list, and is not
            // added to memory.
            if (data.shouldReportNow()) {
                send(listOf(toCache(data)), fromDb = false)
                return@execute
            }
            memory.add(data)
            // With memoryReportMaxCount at 10, the tenth enqueue writes all ten reports in one
            // append and empties the list.
            if (memory.size >= policy.memoryReportMaxCount) {
                flushMemory()
            }
        }
    }

    private fun toCache(data: ReportData) = ReportCacheData(DeviceUtil.generateId(), System.currentTimeMillis(), data.serialize())

    private fun flushMemory() {
        if (memory.isEmpty()) return
        DefaultDB.append(memory.map { toCache(it) })
        memory.clear()
    }

    private fun sendStored() {
        // Expired rows are removed before the batch is loaded, so the batch is drawn only from
        // what remains.
        DefaultDB.delete(policy.dataExpiredMaxTime.toLong())
        val stored = DefaultDB.loadReports(policy.dbReportMaxCount)
        if (stored.isNotEmpty()) send(stored, fromDb = true)
    }

    private fun send(list: List<ReportCacheData>, fromDb: Boolean) {
        // A ReportData built on an empty map is used to turn each stored content string back into
        // a report object for the request.
        val decoder = ReportData(emptyMap())
        val req = DataReportReq(ArrayList(list.map { decoder.deserialize(it.content) }))
        WNSImpl.sendRequest(req, object : ReportCallback<DataReportRsp> {
            override fun onSuccess(rsp: DataReportRsp) {
                // Only batches read from the database are deleted on success; a report sent at
                // once was never stored.
                if (fromDb) worker.execute { DefaultDB.delete(list) }
            }

            override fun onFailure(code: Int, msg: String?) {
                Logger.e(TAG, "report failed: $code, $msg")
                // A failed report that was sent at once is stored so the loop can retry it. A
                // failed stored batch stays in place for a later run.
                if (!fromDb) worker.execute { DefaultDB.append(list) }
            }
        })
    }

    companion object {
        private const val TAG = "TrackScheduleManager"
    }
}
