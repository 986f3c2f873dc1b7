/*
 * Wraps the upload SDK singleton as a room service and initialises it with the configured app id
 * on the first upload or cancel. Each upload's SDK task id goes into a shared set until it is
 * cancelled. Starting a new upload cancels the current task if that task is still tracked. Tasks
 * can be cancelled by id, all at once, or through the Disposable from uploadFileWithDisposable.
 */
package com.lordaren.rif.service.upload

import android.content.Context
import com.tencent.upload.qnu.QnuDataSource
import com.tencent.upload.qnu.QnuUploadManager
import com.lordaren.karaoke.upload.UploadCallback
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.wns.WnsConfig
import com.lordaren.rif.service.BaseService
import com.lordaren.rif.service.log.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

class UploadServiceImpl(context: Context) : BaseService<UploadService>(context), UploadService {

    /**
     * Id of the latest upload; it is -1 before any upload, and cancelTask ignores it unless the id
     * is in uploadTaskSet.
     */
    private var currentUploadTask: Long = -1
    private val uploadManager: QnuUploadManager by lazy {
        QnuUploadManager.getInstance()
    }
    private val uploadTaskSet: CopyOnWriteArraySet<Long> by lazy {
        CopyOnWriteArraySet<Long>()
    }
    /**
     * Makes initUpload run once per instance, on whichever comes first: an upload or a cancel.
     */
    private var hasInitiated: Boolean = false

    private fun callSdkUpload(
        filePath: String,
        fileType: Int,
        bizId: Int,
        fileId: String? = null,
        content: String? = null,
        dataSource: QnuDataSource? = null,
        callback: UploadCallback? = null
    ): Long {
        //先初始化，Lazy
        preInit()

        // Replaces the previous upload; for example, uploading A (task 5) and then B cancels 5, so
        // only B's id stays tracked.
        if (uploadTaskSet.contains(currentUploadTask)) {
            cancelTask(currentUploadTask)
        }

        currentUploadTask =
            uploadManager.upload(filePath, fileType, bizId, fileId, content, dataSource, callback)
        uploadTaskSet.add(currentUploadTask)
        return currentUploadTask
    }

    private fun initUpload() {
        val appId = ConfigManager.getRequiredConfig(WnsConfig::class.java).appId
        Logger.i(TAG, "[initUpload] appId:$appId")
        uploadManager.init(
            appId,
            null,
            null
        )
    }

    private fun preInit() {
        if (!hasInitiated) {
            initUpload()
            hasInitiated = true
        }
    }

    override fun cancelAllTasks() {
        // The set iterates over a snapshot, so cancelTask can remove ids during this loop without
        // disturbing it.
        uploadTaskSet.forEach {
            cancelTask(it)
        }
    }

    /**
     * Untracked ids, such as -1 or an id already cancelled, are ignored, so a second cancel never
     * reaches the SDK.
     */
    override fun cancelTask(taskId: Long) {
        preInit()
        if (uploadTaskSet.contains(taskId)) {
            uploadManager.cancel(taskId)
            uploadTaskSet.remove(taskId)
        }
    }

    override fun uploadFile(
        filePath: String,
        fileType: Int,
        bizId: Int,
        fileId: String?,
        dataSource: UploadDataSource<*>?
    ): Long {
        // dataSource serves as both the SDK data source and the callback.
        return callSdkUpload(
            filePath,
            fileType,
            bizId,
            fileId,
            null,
            dataSource,
            dataSource
        )
    }

    /**
     * Holds the service weakly, so a Disposable that is kept around does not keep the service
     * alive; once the service is collected, dispose does nothing.
     */
    private class UploadDisposable(private val taskId: Long, uploadServiceImpl: UploadServiceImpl) :
        io.reactivex.disposables.Disposable {
        private val serviceRef = WeakReference<UploadServiceImpl?>(uploadServiceImpl)

        override fun dispose() {
            serviceRef.get()?.cancelTask(taskId)
        }

        /**
         * Returns true once the id has left the set or the service is gone; for example, after
         * dispose removes id 7, this returns true.
         */
        override fun isDisposed(): Boolean {
            return serviceRef.get()?.uploadTaskSet?.contains(taskId) != true
        }
    }

    override fun uploadFileWithDisposable(
        filePath: String,
        fileType: Int,
        bizId: Int,
        fileId: String?,
        dataSource: UploadDataSource<*>?
    ): io.reactivex.disposables.Disposable {
        return UploadDisposable(
            callSdkUpload(
                filePath,
                fileType,
                bizId,
                fileId,
                null,
                dataSource,
                dataSource
            ), this
        )
    }

    companion object {
        private const val TAG = "UploadServiceImpl"
    }
}
