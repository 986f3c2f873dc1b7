/*
 * Uploads the log file that LogConfig returns for a span of days, naming it from the user id and
 * the current time. Every public entry point leads into userActivelyUploadLogs, which does its
 * work on an IO coroutine, so results reach the listener asynchronously.
 */
package dalsanex.ixrovik.listen.common.utils

import android.net.Uri
import dalsanex.ixrovik.baseutil.utils.DateUtils
import dalsanex.ixrovik.baseutil.utils.ioScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.tencentcos.TencentCosUploader
import listener.UploadListener
import xlog.LogConfig

object XlogUploadUtils {

    /**
     * 上传日志
     * @param datetime yyyyMMdd，为空时取当天
     * @param daysToUpload 连续的天数，取值限制在 1~7
     * @param listener 上传文件回调
     */
    fun userActivelyUploadLogs(datetime: String?, daysToUpload: Int, listener: UploadListener?) {
        ioScope().launchTask {
            //1.打包
            val day = if (daysToUpload <= 0) 1 else daysToUpload
            val days1 = if (day > 7) 7 else day

            val date = datetime ?: DateUtils.format(System.currentTimeMillis(), "yyyyMMdd")

            val userId = AccountManager.getUserId().toString()
            val logPath = LogConfig.getLogPath(date, days1)
            // A null or empty path reports an error and skips the upload.
            if (logPath.isNullOrEmpty()) {
                listener?.onError("日志文件不存在,请稍后再试")
            } else {
                val dateStr = DateUtils.format(System.currentTimeMillis(), "yyyyMMddHHmmss")
                // User id and timestamp are joined with no separator, so user 42 gives 42, then
                // the 14 timestamp digits, then .zip.
                val fileName = "${userId}${dateStr}.zip"
                //2.上传
                TencentCosUploader.upload(
                    Uri.parse(logPath),
                    fileName,
                    UploadCallback(fileName, logPath, listener)
                )
            }
        }
    }

    fun uploadLogsForDate(datetime: String?, listener: UploadListener?) {
        userActivelyUploadLogs(datetime, 1, listener)
    }

    //上传当天的日志
    fun uploadTodayLogs(listener: UploadListener?) {
        uploadLogsForDate(DateUtils.format(System.currentTimeMillis(), "yyyyMMdd"), listener)
    }

    /** The player pages' log upload button: today's logs. */
    fun upload(listener: UploadListener?) = uploadTodayLogs(listener)
}
