package com.lordaren.rif.service.upload

import com.lordaren.karaoke.upload.UploadCallback
import com.qq.jce.wup.UniAttribute
import com.qq.taf.jce.JceStruct
import com.tencent.upload.qnu.QnuDataSource

/**
 * One upload's source and listener: the server's final answer is decoded into [rsp] (the structure
 * stored under "rsp"), and the task's progress comes back through the [UploadCallback] methods,
 * which do nothing unless overridden.
 */
abstract class UploadDataSource<P : JceStruct?> : QnuDataSource, UploadCallback {

    var rsp: P? = null
        private set

    override fun processUploadPackageFinishRsp(data: ByteArray): Boolean {
        return try {
            rsp = UniAttribute().apply { setEncodeName("UTF-8") }.also { it.decode(data) }.get<P>(ATTR_RSP)
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun onConnected(taskId: Long, serverAddress: String?) {}

    override fun onControlRsp(taskId: Long, uploadRetryCount: Long) {}

    override fun onSucceed(taskId: Long, costTime: Long) {}

    override fun onFailed(taskId: Long, result: Int, retCode: Int, retDesc: String?, httpCode: Int, flowId: Int, platform: String?, uploadId: String?) {}

    override fun onProgress(taskId: Long, transferredSize: Long, totalSize: Long) {}

    companion object {
        const val ATTR_RSP = "rsp"
    }
}
