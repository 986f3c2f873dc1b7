/*
 * Tracks the download of one song made of two parts, a song file and an accompaniment file, each
 * with its own state, progress and byte total. startDownload stores both URLs and, for each part,
 * either finds a finished file on disk or hands the URL to Downloader with this task as the
 * listener. Downloader callbacks are matched to a part by comparing the reported URL with the
 * stored one; the callback then updates that part and tells the SongStateListener. The combined
 * queries read both parts, so the task counts as complete only when both parts are.
 */
package com.lordaren.rif.business.module.song.download

import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.service.download.Downloader
import com.lordaren.rif.service.log.Logger
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import proto_sing_song.SongMediaURL

/**
 * Acts as the DownloadListener for both of its parts and reports every change to the given
 * SongStateListener, always passing the same song object.
 */
class SongTask(val song: RifSongInfo, private val listener: SongStateListener) :
    com.lordaren.rif.service.download.DownloadListener {

    companion object {
        /**
         * These state values are shared by both parts; markFailed and onDownloadFailed set -1.
         */
        private const val SONG_IDLE = 0 // 空闲
        private const val SONG_DOWNLOADING = 1 // 下载中
        private const val SONG_DOWNLOADED = 2     //已下载
        private const val SONG_ERROR = -1     //错误

    }

    /**
     * These three fields describe the song part, and the accompany fields below mirror them.
     */
    private var songState = SONG_IDLE
    private var songProgress = 0
    private var totalBytes = 0L

    private var accompanyState = SONG_IDLE

    private var accompanyProgress = 0

    private var accompanyTotalBytes = 0L

    var statusMessage: String? = null
        private set

    /**
     * Holds the last overall percentage sent to the listener, so onProgressChange fires only when
     * the integer value changes.
     */
    private var lastProgress = 0
    /**
     * Stays empty until startDownload copies in the URL; callbacks compare against it to pick the
     * part, so a URL equal to both stored URLs updates both parts.
     */
    private var songUrl: String? = ""
    private var accompanyUrl: String? = ""

    /**
     * Holds the Downloader subscriptions. resetDisposables replaces the container because a
     * disposed CompositeDisposable disposes anything added to it later.
     */
    private var disposables = CompositeDisposable()

    fun resetDisposables() {
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    /**
     * Runs the file check on the IO dispatcher so the calling coroutine's thread is not blocked.
     */
    suspend fun checkFileDownloaded(path: String): Boolean {
        return withContext(Dispatchers.IO) {
            File(path).exists()
        }
    }

    /**
     * Deletes both final files on the IO dispatcher and skips any path that is null.
     */
    suspend fun deleteTaskFile() {
        withContext(Dispatchers.IO) {
            SongDownloader.apply {
                getSongTempFileName(song)?.let { path -> File(path).delete() }
                getSongFilePath(song)?.let { path -> File(path).delete() }
            }
        }
    }

    /**
     * Uses integer division, so 100 and 51 give 75.
     */
    fun getOverallProgress(): Int {
        // 分别接收 song\accompany 中报告的进度
        // 通知前端时为 (song + accompany) / 2
        return (songProgress + accompanyProgress) / 2
    }

    /**
     * Sums the totals last reported by onDownloading; a part that has not reported yet adds 0.
     */
    fun getTotalBytes(): Long {
        return totalBytes + accompanyTotalBytes
    }

    fun isDownloadComplete(): Boolean {
        return songState == SONG_DOWNLOADED
                && accompanyState == SONG_DOWNLOADED
    }

    /**
     * Stays true while either part is idle, including a part whose URL was null in startDownload.
     */
    fun isWaiting(): Boolean {
        return songState == SONG_IDLE || accompanyState == SONG_IDLE
    }

    fun isDownloading(): Boolean {
        return songState == SONG_DOWNLOADING
                || accompanyState == SONG_DOWNLOADING
    }

    /**
     * Copies fields into the existing song object, so the reference held by listeners stays valid.
     */
    fun updateSong(toUpdate: RifSongInfo) {
        this.song.copyFrom(toUpdate)
    }

    fun clearStatusMessage() {
        statusMessage = null
    }

    fun markSongFinished() {
        // 设置歌曲下载完成
        songState = SONG_DOWNLOADED
        songProgress = 100
    }

    fun markAccompanyFinished() {
        // 设置伴奏下载完成
        accompanyState = SONG_DOWNLOADED
        accompanyProgress = 100
    }

    /**
     * Marks both parts as failed together, with a default message when none is given.
     */
    fun markFailed(message: String?) {
        statusMessage = message ?: "下载失败"
        songState = SONG_ERROR
        accompanyState = SONG_ERROR
    }

    /**
     * A URL that matches neither stored URL changes no part state but still sets the message and
     * notifies the listener.
     */
    override fun onDownloadFailed(url: String?, errorCode: Int) {
        if (url == songUrl) {
            Logger.info(
                "SongTask",
                "[onDownloadSucceed] ${song.strSongName} song download err($errorCode)"
            )
            songState = SONG_ERROR
        }
        if (url == accompanyUrl) {
            Logger.info(
                "SongTask",
                "[onDownloadSucceed] ${song.strSongName} accompany download err($errorCode)"
            )
            accompanyState = SONG_ERROR
        }
        statusMessage = "下载失败"
        listener.onSongStateChange(song)
    }

    /**
     * Each part downloads to a path built with false and is renamed to its final name on success;
     * the listener is notified even when no rename happens.
     */
    override fun onDownloadSucceed(url: String?) {
        if (url == songUrl) {
            Logger.info(
                "SongTask",
                "[onDownloadSucceed] ${song.strSongName} song download succeed."
            )
            val newFilePath = SongDownloader.getSongTempFilePath(song, false)
            // markSongFinished runs only when FileUtils.rename returns true for these two paths. Otherwise
            // songState keeps its current value.
            if (com.blankj.utilcode.util.FileUtils.rename(
                    newFilePath,
                    SongDownloader.getSongTempFileName(song)
                )
            ) {
                Logger.debug(
                    "SongTask",
                    "[onDownloadSucceed] ${song.strSongName} rename to ${
                        SongDownloader.getSongTempFileName(
                            song
                        )
                    }"
                )
                markSongFinished()
            }
        }
        if (url == accompanyUrl) {
            Logger.info(
                "SongTask",
                "[onDownloadSucceed] ${song.strSongName} accompany download succeed."
            )
            val newFilePath = SongDownloader.getSongFilePath(song, false)
            // markAccompanyFinished runs only when FileUtils.rename returns true for these two paths.
            if (com.blankj.utilcode.util.FileUtils.rename(newFilePath, SongDownloader.getSongFileName(song))) {
                Logger.debug(
                    "SongTask",
                    "[onDownloadSucceed] ${song.strSongName} accompany rename to ${
                        SongDownloader.getSongFileName(
                            song
                        )
                    }"
                )
                markAccompanyFinished()
            }
        }
        listener.onSongStateChange(song)
    }

    /**
     * Totals are overwritten only when they change, and each part keeps its own total.
     */
    override fun onDownloading(url: String, total: Long, offset: Long, downloaded: Long) {
        // 分别接收 song\accompany 中报告的进度
        // 通知前端时为 (song + accompany) / 2
        if (url == songUrl) {
            // Each part's progress is 0–100, e.g. 512 of 1024 bytes gives 50. An unknown total
            // (0 or less) gives 0.
            songProgress = if (total > 0) (downloaded.toFloat() / total * 100).toInt().coerceIn(0, 100) else 0
            if (totalBytes != total) {
                totalBytes = total
            }
        }
        if (url == accompanyUrl) {
            accompanyProgress = if (total > 0) (downloaded.toFloat() / total * 100).toInt().coerceIn(0, 100) else 0
            if (accompanyTotalBytes != total) {
                accompanyTotalBytes = total
            }
        }
        // For example, song 40 and accompany 0 give 20, which is sent only if it differs from
        // lastProgress.
        val overallProgress = (songProgress + accompanyProgress) / 2
        if (lastProgress != overallProgress) {
            listener.onProgressChange(song, overallProgress)
            lastProgress = overallProgress
        }
    }

    /**
     * Sets each part's state before its coroutine runs, so isDownloading turns true right away.
     */
    fun startDownload(detailInfo: SongMediaURL) {
        Logger.info(
            "SongTask",
            "[startDownload] "
        )
        Logger.debug(
            "SongTask",
            "[startDownload] song:${detailInfo.SongFileURL}\n accompany:${detailInfo.AccompanyURL}"
        )

        // Notifies the listener and returns without sending any requests when both parts are
        // already finished.
        if (isDownloadComplete()) {
            Logger.info(
                "SongTask",
                "[startDownload] already downloaded."
            )
            listener.onSongStateChange(song)
            return
        }

        // `also` stores the URL even when it is null; the block after it runs only for a non-null
        // URL.
        detailInfo.SongFileURL.also { songUrl = it }?.let { songFileURL ->
            songState = SONG_DOWNLOADING
            SongDownloader
                .run {
                    // Without a temp path the song part is skipped, and the accompany part is
                    // still handled.
                    val tempFilePath = getSongTempFilePath(song, false) ?: return@run
                    // launch resolves against SongDownloader as the CoroutineScope, so the suspend
                    // file check can run here.
                    launch {
                        // A finished song file (renamed with its suffix) counts as downloaded, so no
                        // request is sent for the song part; an unfinished one is downloaded again.
                        if (getSongTempFilePath(song)?.let { checkFileDownloaded(it) } == true) {
                            Logger.info(
                                "SongTask",
                                "[startDownload] ${song.strSongName} has song file."
                            )
                            markSongFinished()
                            listener.onSongStateChange(song)
                            return@launch
                        }

                        Logger.info(
                            "SongTask",
                            "[startDownload] ${song.strSongName} download song."
                        )
                        // Passes this task as the listener, so progress and results come back
                        // through the override methods above.
                        val disposable =
                            Downloader.download(songFileURL, tempFilePath, this@SongTask)
                        disposables.add(disposable ?: return@launch)
                    }
                }
        }

        // Handled like the song part, except the listener is notified as soon as the state becomes
        // downloading.
        detailInfo.AccompanyURL.also { accompanyUrl = it }?.let { accompanyFileURL ->
            accompanyState = SONG_DOWNLOADING
            listener.onSongStateChange(song)
            SongDownloader
                .run {
                    // This plain return leaves startDownload entirely, not just the run block.
                    val filePath = getSongFilePath(song, false) ?: return
                    launch {
                        // Checks the final accompany path; a file already there is marked finished
                        // without a request.
                        if (getSongFilePath(song)?.let { checkFileDownloaded(it) } == true) {
                            Logger.info(
                                "SongTask",
                                "[startDownload] ${song.strSongName} has accompany file."
                            )
                            markAccompanyFinished()
                            listener.onSongStateChange(song)
                            return@launch
                        }

                        Logger.info(
                            "SongTask",
                            "[startDownload] ${song.strSongName} download accompany."
                        )
                        val disposable =
                            Downloader.download(accompanyFileURL, filePath, this@SongTask)
                        //  保存disposable 用于释放下载资源
                        disposables.add(disposable ?: return@launch)
                    }
                }
        }
    }
}
