package com.lordaren.rif.service.download

/**
 * One file that [DownloadService] fetches: its URL and where it goes.
 */
class DownloadInfo(val url: String, val localPath: String)
