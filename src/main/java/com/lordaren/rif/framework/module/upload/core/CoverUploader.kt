package com.lordaren.rif.framework.module.upload.core

import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.upload.UploadDataSource
import com.lordaren.rif.service.upload.UploadFileType
import com.lordaren.rif.service.upload.UploadService
import com.qq.taf.jce.JceStruct
import io.reactivex.Single

/**
 * Uploads pictures (a room's cover or background) through the upload service and keeps the task
 * ids it started, so that they can be cancelled.
 */
class CoverUploader {

    companion object {
        /** The business id pictures are uploaded under. */
        private const val PIC_BIZ_ID = 0
    }

    private val uploadService: UploadService?
        get() = ServiceManager.get(UploadService::class.java)

    private val tasks = HashSet<Long>()

    /**
     * Starts the upload; returns its task id, or -1 when there is no upload service.
     */
    fun <P : JceStruct?> uploadPic(filePath: String, dataSource: UploadDataSource<P>?): Long {
        val taskId = uploadService?.uploadFile(filePath, UploadFileType.PIC, PIC_BIZ_ID, null, dataSource) ?: -1L
        if (taskId >= 0) {
            synchronized(tasks) { tasks.add(taskId) }
        }
        return taskId
    }

    /**
     * Uploads and answers the picture's address; fails when the upload fails or there is no
     * upload service. [desc] is not sent by this upload path.
     */
    fun uploadPicWithSingle(filePath: String, desc: ByteArray?): Single<UploadResult> {
        return Single.create { emitter ->
            val dataSource = object : UploadDataSource<PicUploadRsp?>() {
                override fun onSucceed(taskId: Long, costTime: Long) {
                    finish(taskId)
                    emitter.onSuccess(UploadResult(rsp?.strUrl ?: ""))
                }

                override fun onFailed(taskId: Long, result: Int, retCode: Int, retDesc: String?, httpCode: Int, flowId: Int, platform: String?, uploadId: String?) {
                    finish(taskId)
                    emitter.tryOnError(IllegalStateException("upload failed: $retCode $retDesc ($httpCode)"))
                }
            }
            val taskId = uploadPic(filePath, dataSource)
            if (taskId < 0) {
                emitter.tryOnError(IllegalStateException("no upload service"))
            } else {
                emitter.setCancellable { cancelTask(taskId) }
            }
        }
    }

    fun cancelTask(taskId: Long) {
        finish(taskId)
        uploadService?.cancelTask(taskId)
    }

    fun cancelAll() {
        val running = synchronized(tasks) { tasks.toList().also { tasks.clear() } }
        running.forEach { uploadService?.cancelTask(it) }
    }

    private fun finish(taskId: Long) {
        synchronized(tasks) { tasks.remove(taskId) }
    }
}
