/*
 * Declares the upload contract: start a picture upload as a task with a Long id that cancelTask
 * takes, or as an RxJava Single of UploadResult. It also covers cancelling and UploadListener
 * registration.
 */
package com.lordaren.rif.framework.module.upload

import com.qq.taf.jce.JceStruct
import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener
import com.lordaren.rif.framework.module.upload.core.UploadResult
import com.lordaren.rif.service.upload.UploadDataSource
import io.reactivex.Single

interface IUploadModule : ListenableModule<UploadListener> {
    fun <P : JceStruct?> uploadPic(filePath: String, dataSource: UploadDataSource<P>?): Long

    fun uploadPicWithSingle(filePath: String, desc: ByteArray? = null): Single<UploadResult>

    fun cancelTask(taskId: Long)

    fun cancelAllTasks()

    override fun addListener(listener: UploadListener)

    override fun removeListener(listener: UploadListener)
}
