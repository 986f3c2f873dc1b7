/*
 * Keeps a single MediaPlayer for a preview screen and drives it through setup, play/pause
 * toggling, seeking and release. The player and a saved millisecond position are the shared state.
 * setupPlayer releases any previous player before building a new one, registering it with
 * AudioTrackManager and preparing it asynchronously, so callers learn readiness only through
 * onPrepared. pauseAndSavePosition or savePosition stores the position, and seekToSavedPosition
 * later restores it on whichever player is current.
 */
package dalsanex.ixrovik.listen.mediaplayer.videoshare.model

import android.media.MediaPlayer
import android.view.Surface
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.mediaplayer.utils.AudioTrackManager
import logging.LogConfig
import logging.LogFactory
import com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportMediaPlayer

/**
 * 预览页面ViewModel
 * 管理 MediaPlayer 的生命周期：播放/暂停/释放/进度控制
 */
class PreviewUiViewModel : BaseDisposableViewModel() {

    /**
     * Null before setupPlayer and after any release; the accessors then return 0 or false, or do
     * nothing.
     */
    private var _mediaPlayer: MediaPlayer? = null
    val mediaPlayer: MediaPlayer?
        get() = _mediaPlayer

    /**
     * setupPlayer never resets this, so a position saved on an old player can be restored onto a
     * new one.
     */
    private var _savedPosition = 0L
    val savedPosition: Long
        get() = _savedPosition

    /**
     * 获取当前播放进度（毫秒）
     */
    fun getCurrentPosition(): Int = _mediaPlayer?.currentPosition ?: 0

    /**
     * 获取视频总时长（毫秒）
     */
    fun getDuration(): Int = _mediaPlayer?.duration ?: 0

    /**
     * 保存当前播放位置，用于页面切换时进度还原
     */
    fun savePosition() {
        // With no player this stores 0, which seekToSavedPosition then ignores.
        _savedPosition = getCurrentPosition().toLong()
    }

    /**
     * 跳转到指定位置
     */
    fun seekTo(position: Int) {
        _mediaPlayer?.seekTo(position)
    }

    /**
     * 设置渲染 Surface
     */
    fun setSurface(surface: Surface?) {
        _mediaPlayer?.setSurface(surface)
    }

    /**
     * 初始化并准备 MediaPlayer
     *
     * @param videoPath 视频文件路径
     * @param surface 渲染 Surface（可选）
     * @param onPrepared 准备完成回调
     * @param onCompletion 播放完成回调
     * @param onError 播放错误回调
     */
    fun setupPlayer(
        videoPath: String,
        surface: Surface? = null,
        onPrepared: () -> Unit = {},
        onCompletion: () -> Unit = {},
        onError: (String) -> Unit = {},
    ) {
        // Releasing first keeps at most one live player attached to AudioTrackManager.
        releasePlayer()

        try {
            // The field is set as soon as the player is created, so if any step throws, the
            // catch below can release and detach it.
            _mediaPlayer = ReportMediaPlayer().also { _mediaPlayer = it }.apply {
                // 手动设置AudioTrackManager
                AudioTrackManager.attachPlayer(this)

                surface?.let { setSurface(it) }

                setDataSource(videoPath)

                setOnPreparedListener {
                    onPrepared.invoke()
                }

                setOnCompletionListener {
                    onCompletion.invoke()
                }

                // Returning true marks the error as handled, so MediaPlayer does not also invoke
                // the completion listener.
                setOnErrorListener { _, what, extra ->
                    onError.invoke("MediaPlayer error: what=$what extra=$extra")
                    true
                }

                // This returns at once; togglePlay and seekTo should wait until onPrepared has
                // fired.
                prepareAsync()
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig.VIDEO_SHARE_LOG_TAG).e(TAG,
                "[setupPlayer]: 初始化播放器失败, path=$videoPath, error=$e")
            // Drops the partly configured player so the field never holds a half-built instance.
            releasePlayer()
            onError.invoke(e.message ?: "未知错误")
        }
    }

    /**
     * 播放/暂停切换
     */
    fun togglePlay(): Boolean {
        // Returns the new state: false after pausing, true after starting, and false when there is
        // no player.
        _mediaPlayer?.let {
            return if (it.isPlaying) {
                it.pause()
                false
            } else {
                it.start()
                true
            }
        }
        return false
    }

    /**
     * 获取当前播放状态
     */
    fun isPlaying(): Boolean {
        return try {
            // isPlaying can throw IllegalStateException in some player states; that case is
            // reported as not playing.
            _mediaPlayer?.isPlaying == true
        } catch (e: IllegalStateException) {
            false
        }
    }

    /**
     * 暂停播放并保存当前位置
     */
    fun pauseAndSavePosition() {
        _mediaPlayer?.let { player ->
            if (player.isPlaying) {
                player.pause()
            }
            // The position is read even when the player is already paused, so pausing at 12,500 ms
            // stores 12500.
            _savedPosition = player.currentPosition.toLong()
        }
    }

    /**
     * 跳转到保存的位置
     */
    fun seekToSavedPosition() {
        _mediaPlayer?.let { player ->
            if (_savedPosition > 0) {
                player.seekTo(_savedPosition.toInt())
            }
        }
    }

    /**
     * 释放MediaPlayer资源
     */
    private fun releasePlayer() {
        try {
            _mediaPlayer?.apply {
                // If any step throws, the remaining steps, including the detach, are skipped.
                if (isPlaying) {
                    stop()
                }
                reset()
                release()
                AudioTrackManager.detachPlayer(this)
            }
        } catch (e: Exception) {
            // 忽略释放过程中的异常
        }
        // The field is cleared outside the try, so later calls see no player even when release
        // failed.
        _mediaPlayer = null
    }

    companion object {
        private const val TAG = "PreviewUiVM"
    }

    override fun onCleared() {
        super.onCleared()
        releasePlayer()
    }
}
