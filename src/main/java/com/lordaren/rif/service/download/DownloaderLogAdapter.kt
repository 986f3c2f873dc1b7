/*
 * Forwards each info and error line of the downloader, nulls included, unchanged to the matching
 * level of Logger.
 */
package com.lordaren.rif.service.download

import com.lordaren.rif.service.log.Logger
import com.tencent.qqmusic.qzdownloader.downloader.Downloader

/**
 * Writes the downloader's log through [Logger].
 */
class DownloaderLogAdapter : Downloader.Log {
    override fun i(tag: String?, msg: String?) = Logger.i(tag, msg)

    override fun e(tag: String?, msg: String?, tr: Throwable?) = Logger.e(tag, msg, tr)
}
