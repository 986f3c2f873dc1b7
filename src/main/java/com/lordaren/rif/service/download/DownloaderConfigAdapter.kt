package com.lordaren.rif.service.download

import com.lordaren.rif.config.download.DownloadConfig
import com.tencent.qqmusic.qzdownloader.downloader.Downloader

/**
 * Hands the host's [DownloadConfig] to the downloader; without one the client's defaults stay.
 */
class DownloaderConfigAdapter(private val config: DownloadConfig?) : Downloader.Config {
    override fun getUserAgent(): String? = config?.userAgent
}
