/*
 * Declares a room-scoped service that downloads a URL into a local path and returns a handle that
 * cancels the download.
 */
package com.lordaren.rif.service.download

import com.lordaren.rif.service.RoomLifecycle
import io.reactivex.disposables.Disposable

/**
 * 资源下载服务
 */
interface DownloadService : RoomLifecycle {

    fun download(url: String, localPath: String, callback: DownloadListener): Disposable

    override fun onExitRoom() {
        super.onExitRoom()
    }
}
