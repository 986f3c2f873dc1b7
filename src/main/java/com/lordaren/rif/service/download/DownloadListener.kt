package com.lordaren.rif.service.download

/**
 * Follows one download of [DownloadService]: progress, success or failure, each with its URL.
 */
interface DownloadListener {

    fun onDownloading(url: String, total: Long, current: Long, speed: Long)

    fun onDownloadFailed(url: String?, errorCode: Int)

    fun onDownloadSucceed(url: String?)
}
