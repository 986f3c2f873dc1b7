/*
 * Uploads recent client logs through the WNS client. report flushes the WNS log buffer and turns
 * the requested duration into a start time. sendLogReport then collects a log file from that time
 * onward and sends it with uid, version and QUA remarks. The caller's callback receives true only
 * when the WNS result code is 0.
 */
package com.lordaren.rif.service.log

import android.text.TextUtils
import com.tencent.base.util.Utils
import com.tencent.wns.client.WnsClientLog
import com.tencent.wns.ipc.RemoteCallback
import com.tencent.wns.ipc.RemoteData
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.wns.WnsConfig
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.appinfo.AppInfoService
import com.lordaren.rif.service.wns.LiveWns

object LogReportAgent {

    private val wnsClient by lazy {
        LiveWns.getWnsClient()
    }

    private class ReportResultCallback(
        private val onResult: (Boolean) -> Unit
    ) : RemoteCallback.ReportLogCallback() {
        override fun onReportLogFinished(args: RemoteData.ReportLogArgs, result: RemoteData.TransferResult) {
            onResult.invoke(result.wnsCode == 0)
        }
    }

    private fun sendLogReport(beginTime: Long, onResult: (Boolean) -> Unit) {
        val resultCallback = ReportResultCallback(onResult)

        val uid = LiveAccount.getUid().toString() ?: "10000"
        // The version sent is the app version name joined to the uid by a hyphen; for version name
        // 1.2.0 and uid 42 it is 1.2.0-42.
        val version = ServiceManager.getRequired(AppInfoService::class.java).getVersionName() + "-" + uid
        val now = System.currentTimeMillis()

        // 上报信息文件
        val fileCollector = LogFileCollector()
        // The collector gathers logs from beginTime onward; a null file or empty path selects the
        // report call without an attachment.
        fileCollector.setStartTime(beginTime)
        val logFile = fileCollector.file
        val absolutePath = logFile?.absolutePath

        // 上报备注
        val remarkBuilder = StringBuilder()
        val qua = ConfigManager.getRequiredConfig(WnsConfig::class.java).qua
        remarkBuilder.append("Uid:").append(uid).append("\n")
        remarkBuilder.append("QUA:").append(qua).append("\n")
        remarkBuilder.append("\n")
        remarkBuilder.append("ReportTime:").append(Utils.Time.nowStr()).append("\n")

        // When a file was collected, it is attached under the name log.zip; otherwise only the
        // remarks and the time range are sent.
        if (!TextUtils.isEmpty(absolutePath)) {
            wnsClient.reportLog(
                uid, version, remarkBuilder.toString(),
                absolutePath, "log.zip", now - beginTime, beginTime,
                resultCallback
            )
        } else {
            wnsClient.reportLog(
                uid, version, remarkBuilder.toString(), now - beginTime, beginTime, null, resultCallback
            )
        }
    }

    fun report(durationInMillis: Long, onResult: (Boolean) -> Unit) {
        // A zero or negative duration falls back to 24 hours (86,400,000 ms), so passing 0 reports
        // logs from the last day.
        val reportDuration = if (durationInMillis <= 0L) 24 * 60 * 60 * 1000L else durationInMillis
        // The flush comes first so that pending log lines can be included in the collected file.
        WnsClientLog.getInstance().flush()
        sendLogReport(System.currentTimeMillis() - reportDuration, onResult)
    }
}
