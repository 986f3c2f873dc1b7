package com.lordaren.rif.service.download

import com.lordaren.rif.service.ServiceManager
import io.reactivex.disposables.Disposable

/**
 * Starts a download through the room's [DownloadService]; null when the service is not
 * registered. Disposing the handle cancels the download.
 */
object Downloader {

    fun download(url: String, localPath: String, callback: DownloadListener): Disposable? =
        ServiceManager.instance.get(DownloadService::class.java)?.download(url, localPath, callback)
}
