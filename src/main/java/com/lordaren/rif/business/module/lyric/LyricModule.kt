/*
 * Implements the lyric module by fanning each request out to its registered listeners. The sync
 * methods load a Lyric for the song and the context's platform id through LyricResourceHelper. The
 * load runs on the IO scheduler, and the result or error is delivered on the Android main thread.
 * Seek, stop and visibility are posted straight to the main thread through ThreadHelper. One
 * disposable field holds the latest lyric request, and onDestroy disposes it.
 */
package com.lordaren.rif.business.module.lyric

import com.bribetro.base.Lyric
import com.lordaren.rif.business.module.lyric.repo.LyricResourceHelper
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.thread.ThreadHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LyricModule : BaseModule<LyricListener, ILyricModule>(), ILyricModule {
    companion object {
        private const val TAG = "LyricModule"
    }

    /**
     * Only the most recent load is kept here; syncLyricInfo and syncLyricInfoAndProgress dispose
     * the previous one before replacing it.
     */
    private var lyricInfoDisposable: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        Logger.info(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, "onDestroy")
        lyricInfoDisposable?.dispose()
    }

    override fun seekLyric(lyric: Lyric?, progress: Long) {
        // Listener callbacks run on the main thread whichever thread calls seekLyric.
        ThreadHelper.runOnMain {
            listeners.forEach {
                it.seekLyric(lyric, progress)
            }
        }
    }

    /**
     * Starting reuses the combined sync, so listeners get the text and its progress together in
     * one updateLyricInfoAndProgress call.
     */
    override fun startSongLyric(songInfo: RifSongInfo) {
        syncLyricInfoAndProgress(songInfo)
    }

    override fun stopLyric() {
        ThreadHelper.runOnMain {
            listeners.forEach {
                it.stopLyric()
            }
        }
    }

    override fun syncLyricInfo(songInfo: RifSongInfo) {
        // Disposing the earlier load first keeps a slower response for a previous song from
        // reaching listeners after this request.
        lyricInfoDisposable?.dispose()
        lyricInfoDisposable = LyricResourceHelper.instance.getLyric(songInfo, context.platformId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.debug(TAG, "[syncLyricInfo] lyric:${it.lines.size}")
                listeners.forEach { dispatch ->
                    dispatch.updateLyricInfo(it)
                }
            }, {
                Logger.error(TAG, "[syncLyricInfo] err:$it")
                listeners.forEach { dispatch ->
                    dispatch.onUpdateLyricFail()
                }
            })
    }

    override fun syncLyricInfoAndProgress(songInfo: RifSongInfo) {
        lyricInfoDisposable?.dispose()
        lyricInfoDisposable = LyricResourceHelper.instance.getLyric(songInfo, context.platformId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.debug(TAG, "[syncLyricInfoAndProgress] lyric:${it.lines.size}")
                listeners.forEach { dispatch ->
                    dispatch.updateLyricInfoAndProgress(it, it.progress)
                }
            }, {
                // On failure listeners are told through onUpdateLyricFail, so they can react to a
                // missing lyric rather than keep stale text.
                listeners.forEach { dispatch ->
                    dispatch.onUpdateLyricFail()
                }
                Logger.error(TAG, "[syncLyricInfoAndProgress] err:$it")
            })
    }

    override fun syncLyricProgress(songInfo: RifSongInfo) {
        // Progress-only refresh: a failure is only logged by ProgressErrorLogger, and listeners
        // get no onUpdateLyricFail.
        lyricInfoDisposable = LyricResourceHelper.instance.getLyric(songInfo, context.platformId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.debug(TAG, "[syncLyricProgress] lyric:${it.lines.size}")
                listeners.forEach { dispatch ->
                    dispatch.updateLyricProgress(it.progress)
                }
            }, ProgressErrorLogger)
    }

    override fun updateLyricVisible(isVisible: Boolean) {
        ThreadHelper.runOnMain {
            listeners.forEach {
                it.updateLyricVisible(isVisible)
            }
        }
    }

    /**
     * A single error handler instance shared by every syncLyricProgress call.
     */
    private object ProgressErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable?) {
            Logger.error(TAG, "[syncLyricProgress] err:$e")
        }
    }
}
