/*
 * Runs downloads through a lazily built QZDownloader, which is configured from the DownloadConfig
 * held by ConfigManager and logs through an adapter. Each download call wraps the downloader
 * request in a Single that is subscribed on the io scheduler and observed on the Android main
 * thread. The downloader's callbacks are forwarded to the caller's DownloadListener, with both
 * cancel and failure reported as code -1. The returned Disposable cancels the task by its index.
 */
package com.lordaren.rif.service.download

import android.content.Context
import com.tencent.qqmusic.qzdownloader.QZDownloader
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult
import com.tencent.qqmusic.qzdownloader.downloader.Downloader
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.download.DownloadConfig
import com.lordaren.rif.service.BaseService
import com.lordaren.rif.service.log.Logger
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DownloadServiceImpl(context: Context) : BaseService<DownloadService>(context), DownloadService {

    companion object {

        private const val TAG = "DownloadService"
    }

    /**
     * Read once, on the first access to the downloader.
     */
    private val downloadConfigImpl by lazy {
        ConfigManager.getConfig(DownloadConfig::class.java)
    }

    /**
     * Created on the first download call, then shared by every later download of this service
     * instance.
     */
    private val downloader by lazy {
        QZDownloader(context)
            .config(DownloaderConfigAdapter(downloadConfigImpl))
            .log(DownloaderLogAdapter())
    }

    override fun download(url: String, localPath: String, callback: DownloadListener): Disposable {
        return Single.create(object : SingleOnSubscribe<DownloadInfo> {
            // Task index returned by the downloader; -1 means no task was started or it has been
            // cancelled, and isDisposed reads this value.
            var entrust: Int = -1

            override fun subscribe(it: SingleEmitter<DownloadInfo>) {
                // Results reach the caller only through these forwarded callbacks; the Single
                // never emits a success value and is subscribed with empty handlers, so the
                // returned Disposable serves only to cancel.
                entrust = downloader.download(url, localPath, object : Downloader.DownloadListener() {
                    override fun onDownloadCanceled(url: String?) {
                        super.onDownloadCanceled(url)
                        callback.onDownloadFailed(url, -1)
                    }

                    override fun onDownloadSucceed(url: String?, cookie: DownloadResult?) {
                        callback.onDownloadSucceed(url)
                    }

                    override fun onDownloadFailed(url: String?, errResult: DownloadResult?) {
                        callback.onDownloadFailed(url, -1)
                    }

                    override fun onDownloadProgress(
                        url: String,
                        totalSize: Long,
                        currentSize: Long,
                        speed: Long
                    ) {
                        callback.onDownloading(url, totalSize, currentSize, speed)

                    }
                })

                // An index of -1 from the downloader is treated as a failed start and reported as
                // an error on the Single.
                if (entrust == -1) {
                    it.onError(Exception("down error,current index=-1. has been cancled downloand "))
                    downloader.cancel(entrust)
                }

                val subscription = object : Disposable {
                    override fun dispose() {
                        // keep the task index so the running download is the one cancelled
                        val index = entrust
                        // Setting -1 before cancelling makes isDisposed return true at once, even
                        // while the downloader's cancel is still running.
                        entrust = -1
                        Logger.d(TAG, "down error,current index=-1. has been cancled downloand ")
                        downloader.cancel(index)
                    }

                    override fun isDisposed(): Boolean {
                        return entrust == -1
                    }
                }
                // Registering this object lets disposing the returned handle cancel the underlying
                // download task.
                it.setDisposable(subscription)

            }

        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {})
    }

    override fun onEnterRoom() {
        super<DownloadService>.onEnterRoom()
    }

    override fun onExitRoom() {
        super<DownloadService>.onExitRoom()
    }
}
