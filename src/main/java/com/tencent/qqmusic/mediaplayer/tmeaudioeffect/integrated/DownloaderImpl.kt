/*
 * Adapts the player's QZDownloader to the native library's Downloader interface. It first creates
 * the target file, then starts a stream-mode request. It turns the download service listener
 * events into DownloadCallback calls. Both finished and unfinished downloads are reported through
 * onDownloadFinished, so the callback can tell them apart only by the result and response codes.
 */
package com.tencent.qqmusic.mediaplayer.tmeaudioeffect.integrated

import android.os.Bundle
import com.qqmusic.libtmesseffect.SuperSoundConfigure
import com.tencent.qqmusic.mediaplayer.tmeaudioeffect.common.DownloadService
import com.tencent.qqmusic.mediaplayer.util.Logger
import com.tencent.qqmusic.module.common.connect.RequestMsg
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener
import com.tencent.qqmusic.qzdownloader.QZDownloader
import java.io.File
import java.io.IOException

class DownloaderImpl: SuperSoundConfigure.Downloader {
    companion object {
        private const val TAG = "DownloaderImpl"
    }

    override fun download(url: String, path: String, callback: SuperSoundConfigure.DownloadCallback) {
        val msg = RequestMsg(url)
        msg.isStreamMode = true
        val file = File(path)
        var bCreateFile = false
        try {
            // createNewFile returns false when a file already exists at path. So an existing file
            // also ends in the -100 failure below, the same as an IOException.
            bCreateFile = file.createNewFile()
        } catch (e: IOException) {
            Logger.e(TAG,  "createNewFile",e)
        }
        if (!bCreateFile) {
            // the target file could not be created, report the failure
            callback.onDownloadFinished(-100, -100)
            return
        }

        // The anonymous listener captures url, path and callback, using them for logging and
        // forwarding.
        mDownloader.download(msg, 2, path, object : DownloadServiceListener() {
            override fun onDownloading(
                key: Bundle,
                curSize: Long,
                allSize: Long
            ): Boolean {
                // Integer percent from byte counts: 512 of 2048 gives 100*512/2048 = 25.
                // Multiplying before dividing keeps the precision in Long, and a zero total yields
                // 0 instead of dividing by zero.
                val progress = if (allSize != 0L) (100 * curSize / allSize).toInt() else 0
                // The first two arguments are always 0, so only the percentage carries
                // information.
                callback.onDownloadProgress(0, 0, progress)
                return false
            }

            override fun onFinish(
                resultState: Int,
                respCode: Int,
                errorCode: Int,
                bundle: Bundle
            ) {
                SuperSoundConfigure.getLogger().i(TAG, "onFinish resultState = $resultState + respCode = $respCode + errorCode = $errorCode + url = $url + path = $path")
                callback.onDownloadFinished(resultState, respCode)
            }

            override fun onDownloadStart() {
                callback.onDownloadStart(0, 0)
            }

            override fun onUnFinish(
                resultState: Int,
                respCode: Int,
                errorCode: Int,
                bundle: Bundle
            ) {
                SuperSoundConfigure.getLogger().e(TAG, "onUnFinish resultState = $resultState respCode = $respCode errorCode = $errorCode url = $url")
                // An unfinished download is reported through the same finished callback, carrying
                // its own result and response codes.
                callback.onDownloadFinished(resultState, respCode)
            }
        })
    }


    /**
     * Initialized when the DownloaderImpl is constructed and shared by every download made through
     * this instance.
     */
    private val mDownloader: QZDownloader = DownloadService.getDownloader()
}
