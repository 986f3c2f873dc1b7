package com.lordaren.rif.service.upload

import com.lordaren.rif.service.RoomLifecycle

/**
 * uploadFile returns a task id for cancelTask; uploadFileWithDisposable returns a Disposable that
 * cancels the same task.
 */
interface UploadService : RoomLifecycle {
    /**
     * 取消上传
     * @param[taskId]   取消上传任务id
     */
    fun cancelTask(taskId: Long)

    /**
     * 取消上所有上传任务
     */
    fun cancelAllTasks()

    /**
     * 上传本地文件
     * @param filePath  本地文件路径
     * @param bizId     业务上传identify
     * @param fileType  上传文件类型
     * @param fileId    文件id
     * @param dataSource    自定义上传数据源
     */
    fun uploadFile(
        filePath: String,
        fileType: Int,
        bizId: Int,
        fileId: String?,
        dataSource: UploadDataSource<*>?
    ): Long

    /**
     * 上传本地文件, 通过[io.reactivex.disposables.Disposable]取消任务
     * @param bizId     业务上传identify
     * @param fileType  上传文件类型
     * @param fileId    文件id
     * @param dataSource    自定义上传数据源
     */
    fun uploadFileWithDisposable(
        filePath: String,
        fileType: Int,
        bizId: Int,
        fileId: String?,
        dataSource: UploadDataSource<*>?
    ): io.reactivex.disposables.Disposable

    /**
     * 掉线，退出房间回调
     */
    override fun onExitRoom() {
        // Only delegates to the RoomLifecycle default; this body does nothing upload-specific.
        super.onExitRoom()
    }
}
