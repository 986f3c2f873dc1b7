/*
 * Implements the upload module by forwarding each upload and cancel call to a single
 * CoverUploader, so the ids returned by uploadPic are the ones that cancelTask and cancelAllTasks
 * act on. Listener handling comes from BaseModule.
 */
package com.lordaren.rif.framework.module.upload

import com.qq.taf.jce.JceStruct
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.framework.module.upload.core.CoverUploader
import com.lordaren.rif.framework.module.upload.core.UploadResult
import com.lordaren.rif.service.upload.UploadDataSource
import io.reactivex.Single

class UploadModule(): BaseModule<UploadListener, IUploadModule>(),
    IUploadModule {

    companion object {
        private const val TAG = "UploadModule"
    }

    /**
     * Created on first use and then reused, so every upload and cancel reaches the same uploader
     * instance.
     */
    private val uploadCoverRepo by lazy {
        CoverUploader()
    }

    override fun <P : JceStruct?> uploadPic(filePath: String, dataSource: UploadDataSource<P>?): Long {
        return uploadCoverRepo.uploadPic(filePath, dataSource)
    }

    /**
     * @param filePath        图片路径
     * @param desc 上报的扩展信息
     */
    override fun uploadPicWithSingle(filePath: String, desc: ByteArray?): Single<UploadResult> {
        return  uploadCoverRepo.uploadPicWithSingle(filePath, desc)
    }

    override fun cancelTask(taskId: Long) {
        uploadCoverRepo.cancelTask(taskId)
    }

    override fun cancelAllTasks() {
        uploadCoverRepo.cancelAll()
    }
}
