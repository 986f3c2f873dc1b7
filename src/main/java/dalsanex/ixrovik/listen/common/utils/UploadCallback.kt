/*
 * Reports the result of a Tencent COS upload to an optional UploadListener: on failure or success
 * it deletes the local file at filePath, passes the message string on, logs, and calls
 * UploadProgress.update(null, null).
 */
package dalsanex.ixrovik.listen.common.utils

import dalsanex.ixrovik.baseutil.utils.logInfo
import dalsanex.ixrovik.listen.tencentcos.TencentCosUploadCallback
import listener.UploadListener
import java.io.File

class UploadCallback constructor(
    private val fileName: String,
    private val filePath: String,
    private val listener: UploadListener?,
) : TencentCosUploadCallback {
    override fun onFailure(s: String?) {
        // An exception from deletion is only printed, so the listener is still notified.
        try {
            File(filePath).delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        listener?.onError(s)
        logInfo("userActivelyUploadLogs:Xlog file upload failure,$s", tag = "XlogerTag")
        UploadProgress.update(null, null)
    }

    override fun onSuccess(s: String?) {
        logInfo("userActivelyUploadLogs:Xlog file upload succeed:$fileName", tag = "XlogerTag")
        try {
            File(filePath).delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        listener?.onSuccess(s)
        UploadProgress.update(null, null)
    }
}
