/*
 * Wraps a BaseMediaPlayer behind the Player and IAudioEffect interfaces; PlayerInitInfo chooses
 * once whether that is the Android system player or CommonPlayer. Caller commands go through this
 * class to mPlayer and to the optional mPlayComponent. The base player's callbacks come back
 * through mBaseMediaPlayerListener, which updates the shared PlayBackInfo, lets the component
 * correct error codes, and forwards events to the caller's playerListener. prepare() must run
 * first, because it chooses between a preloaded-file source and an online source, and play() does
 * nothing until onPrepared has set prepareEndTime. mPausePending carries a pause made during
 * preparation into onPrepared.
 */
package com.tencent.qqmusic.mediaplayer.tmeaudioplayer

import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer
import com.tencent.qqmusic.mediaplayer.CommonPlayer
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback
import com.tencent.qqmusic.mediaplayer.QMThreadExecutor
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.system.AndroidMediaPlayer
import com.tencent.qqmusic.mediaplayer.tmeaudioplayer.preload.PreloadManager
import com.tencent.qqmusic.mediaplayer.tmeaudioplayer.upstream.HttpDataSource
import com.tencent.qqmusic.mediaplayer.util.Logger

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class TMEAudioPlayer(playerInitInfo: PlayerInitInfo) : Player, IAudioEffect {

    companion object {
        private const val TAG = "TMEAudioPlayer"

        /**
         * Shared by all instances, so each default worker thread gets a distinct numeric suffix.
         */
        private val THREAD_ID = AtomicInteger()
    }

    /**
     * Hooks for source-specific work. A non-null ErrorInfo from prepare stops preparation, and
     * errorCodeCorrection may replace the error pair before anything records it.
     */
    interface Component {
        fun prepare(): ErrorInfo?

        fun release()

        fun pause(realTime: Boolean)

        fun play()

        fun resume()

        fun seekTo(positionMs: Long)

        fun stop()

        fun onError(errorType: Int, errorCode: Int)

        fun onCompletion()

        fun onPrepared()

        fun errorCodeCorrection(errorType: Int, errorCode: Int): Pair<Int, Int>
    }

    /**
     * Stays null unless OnlineDataSourceFactory installs a component, so every use goes through a
     * null-checked call. It is internal so that factory can set it.
     */
    internal var mPlayComponent: Component? = null

    private val mPlayerInitInfo = playerInitInfo

    private val mPlayBackInfo: PlayBackInfo = PlayBackInfo()

    /**
     * pause sets this flag, and play, stop and release clear it. onPrepared reads it, so a pause
     * issued while preparing wins over playWhenReady.
     */
    private val mPausePending = AtomicBoolean(false)

    private val mBaseMediaPlayerListener = object : PlayerListenerCallback() {

        override fun onPrepared(bmp: BaseMediaPlayer) {
            Logger.i(TAG, "onPrepared bmp = $bmp")
            mPlayBackInfo.prepareEndTime = System.currentTimeMillis()
            mPlayBackInfo.audioInformation = bmp.currentAudioInformation
            mPlayBackInfo.sourceLength = mPlayerInitInfo.dataSource.size
            // A non-HTTP source is treated as fully available, so its buffered length is set equal
            // to its source length.
            if (mPlayerInitInfo.dataSource !is HttpDataSource) {
                mPlayBackInfo.bufferedLength = mPlayBackInfo.sourceLength
            }
            mPlayComponent?.onPrepared()
            // The initial seek and the decoder parameters are applied before play or pause is
            // chosen.
            if (playerInitInfo.initSeekPositionMs > 0) {
                seekTo(playerInitInfo.initSeekPositionMs)
            }
            mPlayerInitInfo.decodeParameters?.let {
                for (entry in it.entries) {
                    setDecoderParameter(entry.key, entry.value)
                }
            }

            // Example: playWhenReady true with no earlier pause leads to play(). If pause() was
            // called during preparation, pause(false) runs instead.
            if (mPlayerInitInfo.playWhenReady && !mPausePending.get()) {
                play()
            } else {
                pause(false)
            }
            mPlayerInitInfo.playerListener.onPrepared(this@TMEAudioPlayer)
        }

        override fun onCompletion(bmp: BaseMediaPlayer) {
            Logger.i(TAG, "onCompletion bmp = $bmp")
            mPlayComponent?.onCompletion()
            mPlayerInitInfo.playerListener.onCompletion(this@TMEAudioPlayer)
        }

        override fun onStarted(bmp: BaseMediaPlayer) {
            Logger.i(TAG, "onStarted bmp = $bmp")
            mPlayerInitInfo.playerListener.onStarted(this@TMEAudioPlayer)
        }

        override fun onBufferingUpdate(bmp: BaseMediaPlayer, percent: Int) {
            // do nothing
        }

        override fun onStateChanged(bmp: BaseMediaPlayer, state: Int) {
            Logger.i(TAG, "onStateChanged bmp = $bmp state = $state")
            onPlayerStateChanged(state);
        }

        override fun onError(bmp: BaseMediaPlayer, what: Int, extra: Int, errorCode: Int) {
            // The error type depends only on which base player is in use. For example,
            // CommonPlayer with what=2 and extra=5 gets error code 302005.
            var errorType = getBasePlayerErrorType()
            var playerErrorCode = getErrorCode(what, extra)
            Logger.e(
                TAG,
                "onError bmp = $bmp what = $what extra = $extra errorCode = $errorCode " +
                        "errorType = $errorType playerErrorCode = $playerErrorCode"
            )

            // A component may remap both values. PlayBackInfo, the component and the listener all
            // receive the corrected pair.
            mPlayComponent?.errorCodeCorrection(errorType, playerErrorCode)?.let {
                errorType = it.first
                playerErrorCode = it.second
                Logger.i(
                    TAG,
                    "onError error code corrected, newErrorType = $errorType newErrorCode = $playerErrorCode"
                )
            }

            mPlayBackInfo.errorType = errorType
            mPlayBackInfo.errorCode = playerErrorCode
            mPlayComponent?.onError(errorType, playerErrorCode)
            mPlayerInitInfo.playerListener.onError(this@TMEAudioPlayer, errorType, playerErrorCode)
        }

        override fun onSeekComplete(bmp: BaseMediaPlayer, seekId: Int) {
            mPlayerInitInfo.playerListener.onSeekComplete(this@TMEAudioPlayer, seekId)
        }

        override fun onUnderRun(bmp: BaseMediaPlayer?, underRunCount: Int) {
            Logger.i(TAG, "onUnderRun bmp = $bmp underRunCount = $underRunCount")
        }
    }

    private val mPlayer: BaseMediaPlayer
    private val mWakeLockManger: WakeLockManager?
    internal var mPreloadManager: PreloadManager?

    init {
        Logger.i(TAG, "init playerInitInfo = $playerInitInfo")
        // Without a supplied executor, each task runs on a new thread at maximum priority, named
        // with an increasing counter. The given handler receives that thread's uncaught
        // exceptions.
        val executor = playerInitInfo.executor ?: QMThreadExecutor { task, errorHandler ->
                val t = Thread(task, "QMAudioPlayerImpl_${THREAD_ID.getAndIncrement()}")
                t.uncaughtExceptionHandler = errorHandler
                t.priority = Thread.MAX_PRIORITY
                t.start()
        }
        // useMediaPlayer selects the Android system player. Otherwise CommonPlayer is built with
        // useMediaCodec and the configured audio output type.
        mPlayer = if (playerInitInfo.useMediaPlayer) {
            AndroidMediaPlayer(mBaseMediaPlayerListener, executor)
        } else {
            CommonPlayer(
                mBaseMediaPlayerListener,
                null, playerInitInfo.useMediaCodec, executor
            ).apply {
                setAudioOutputType(playerInitInfo.audioOutputType)
            }
        }
        mPlayer.setPriorityFloatOutput(playerInitInfo.priorityFloatOutput)
        // Both managers come from global configuration and may be null. The preload manager is
        // internal so OnlineDataSourceFactory can pass it to HttpDataSource.
        mWakeLockManger = TMEAudioPlayerConfiguration.wakeLockManager
        mPreloadManager = TMEAudioPlayerConfiguration.preloadManager
    }

    override fun addAudioListener(audioListener: IAudioListener) {
        mPlayer.addAudioListener(audioListener)
    }

    override fun setAudioListenerOrder(audioListenerKeyList: List<String>) {
        audioListenerKeyList.forEach {
            mPlayer.getAudioListenerChain(it, false)
        }
    }

    override fun removeAudioListener(audioListener: IAudioListener) {
        mPlayer.removeAudioListener(audioListener)
    }

    val baseMediaPlayer: BaseMediaPlayer
        get() {
            return mPlayer
        }

    override val currentPositionMs: Long
        get() {
            return mPlayer.currentPosition.toLong()
        }

    val initInfo: PlayerInitInfo
        get() {
            return mPlayerInitInfo
        }

    val playerRemainBufferTimeMs: Int
        get() = if (mPlayer is AndroidMediaPlayer) {
            mPlayer.remainBufferTime
        } else {
            0
        }

    override fun getPlayBackInfo(): PlayBackInfo {
        return mPlayBackInfo
    }

    override fun getPlayedTimeMs(): Long {
        return mPlayer.curPlayTime
    }

    fun getPlayerInitInfo(): PlayerInitInfo {
        return mPlayerInitInfo
    }

    fun getPlayerState(): Int {
        return mPlayBackInfo.currentState
    }

    fun isPlaying(): Boolean {
        // Requires both the base player's isPlaying flag and a playerState of 4.
        return mPlayer.isPlaying && mPlayer.playerState == 4
    }

    override fun isPrepared(): Boolean {
        // prepareEndTime stays 0 until onPrepared runs, so this is false before and during
        // preparation.
        return mPlayBackInfo.prepareEndTime != 0L;
    }

    fun onDownloadFinished(cacheFilePath: String, isCacheComplete: Boolean) {
        Logger.i(TAG, "onDownloadFinished cacheFilePath = $cacheFilePath, isCacheComplete = $isCacheComplete")
        mPlayerInitInfo.playerListener.onDownloadFinished(this, cacheFilePath, isCacheComplete)
    }

    fun onPlayerError(errorInfo: ErrorInfo) {
        Logger.e(
            TAG, "onPlayerError errorType = $errorInfo"
        )
        mPlayBackInfo.errorType = errorInfo.errorType
        mPlayBackInfo.errorCode = errorInfo.errorCode
        mPlayerInitInfo.playerListener.onError(this, errorInfo.errorType, errorInfo.errorCode)
        // Passes false, so the player is released but the wake lock is left as it is.
        release(false)
    }

    fun onPlayerStateChanged(playerState: Int) {
        Logger.i(TAG, "onPlayerStateChanged state = $playerState")
        mPlayBackInfo.currentState = playerState
        mPlayerInitInfo.playerListener.onStateChanged(this@TMEAudioPlayer, mPlayBackInfo.currentState)
    }

    override fun pause(realTime: Boolean) {
        Logger.i(TAG, "pause enter， realTime = $realTime")
        // The wake lock is dropped first. If the base player throws IllegalStateException, it is
        // only logged, and the pending flag and the component are still updated.
        mWakeLockManger?.setStayAwake(false)
        try {
            if (realTime) {
                mPlayer.pauseRealTime()
            } else {
                mPlayer.pause()
            }
        } catch (e: IllegalStateException) {
            Logger.e(TAG, "pause failed", e)
        }
        mPausePending.set(true)
        mPlayComponent?.pause(realTime)
    }

    override fun play() {
        Logger.i(TAG, "play enter")
        // Returning early does not clear an earlier pause, so a pause made before preparation
        // still wins in onPrepared.
        if (!isPrepared()) {
            Logger.i(TAG, "play, player is not prepared")
            return
        }
        try {
            mPlayer.start()
        } catch (e: IllegalStateException) {
            Logger.e(TAG, "play, e = $e")
        }
        mPausePending.set(false)
        mPlayComponent?.play()
    }

    override fun prepare() {
        Logger.i(TAG, "prepare enter, slice test")
        mPlayerInitInfo.playerListener.onPrepare(this)
        mWakeLockManger?.setStayAwake(true)

        val dataSource = mPlayerInitInfo.dataSource
        // A preloaded file is looked up only for HTTP sources, by fileId. When a complete file
        // exists, OnlineDataSourceFactory is not used, so no OnlinePlayComponent is installed by
        // this call.
        val preloadPlayInfo = if (dataSource is HttpDataSource) {
            mPreloadManager?.loadCompletePreloadFile(dataSource.initInfo.fileId)
        } else {
            null
        }
        if (preloadPlayInfo != null) {
            mPlayer.setDataSource(PreloadedFileDataSourceFactory(preloadPlayInfo))
        } else {
            mPlayer.setDataSource(OnlineDataSourceFactory(dataSource, this))
        }
        // The start time is taken before the component's prepare, so the measured preparation time
        // includes it.
        mPlayBackInfo.prepareStartTime = System.currentTimeMillis()
        // A non-null ErrorInfo from the component skips mPlayer.prepare and goes straight to
        // onPlayerError, which also releases the player.
        val errorInfo = mPlayComponent?.prepare()
        if (errorInfo == null) {
            try {
                mPlayer.prepare()
            } catch (e: Exception) {
                Logger.e(TAG, "prepare failed", e)
                // Any exception from mPlayer.prepare is reported with code 9999999, the same
                // fallback getErrorCode uses for unmapped errors.
                onPlayerError(ErrorInfo(errorType = getBasePlayerErrorType(), errorCode = 9999999, "player prepare exception"))
            }
        } else {
            Logger.e(TAG, "prepare play component prepare failed, errorInfo = $errorInfo")
            onPlayerError(errorInfo)
        }
    }

    override fun release(releaseWakelock: Boolean) {
        Logger.i(TAG, "release enter, releaseWakelock = $releaseWakelock")
        // The wake lock is released only when asked to be; onPlayerError passes false.
        if (releaseWakelock) {
            mWakeLockManger?.setStayAwake(false)
        }
        mPlayComponent?.release()
        mPlayer.release()
        mPausePending.set(false)
    }

    override fun resume() {
        Logger.i(TAG, "resume enter")
        mWakeLockManger?.setStayAwake(true)
        // If the player is not yet prepared, play() returns early, but the wake lock is still
        // taken and component.resume still runs.
        play()
        mPlayComponent?.resume()
    }

    override fun seekTo(positionMs: Long) {
        Logger.i(TAG, "seekTo positionMs = $positionMs")
        // The component is told about the seek before the base player performs it, and it is told
        // even if the base player then throws.
        mPlayComponent?.seekTo(positionMs)
        try {
            mPlayer.seekTo(positionMs.toInt())
        } catch (e: IllegalStateException) {
            Logger.e(TAG, "seekTo failed, positionMs = $positionMs", e)
        }
    }


    /**
     * Only CommonPlayer accepts decoder parameters; on AndroidMediaPlayer this call does nothing.
     */
    fun setDecoderParameter(key: Int, value: Int) {
        (mPlayer as? CommonPlayer)?.setParameter(key, value)
    }

    override fun setVolume(volume: Float) {
        try {
            mPlayer.setVolume(volume, volume)
        } catch (e : Exception) {
            Logger.e(TAG, "set volume failed",e)
        }
    }

    override fun stop() {
        Logger.i(TAG, "stop enter")
        try {
            mPlayer.stop()
        } catch (e : IllegalStateException) {
            Logger.e(TAG, "stop failed", e)
        }
        mPlayComponent?.stop()
        mPausePending.set(false)
    }

    fun onSecondBufferStarted(bufferIndex: Int) {
        mPlayerInitInfo.playerListener.onSecondBufferStarted(this, bufferIndex)
    }

    private fun getBasePlayerErrorType(): Int {
        return if (mPlayerInitInfo.useMediaPlayer) {
            4
        } else {
            3
        }
    }

    /**
     * Example for CommonPlayer: what=1 and extra=-2 give 300998. For the system player only four
     * extra values are mapped and what is ignored; any other extra becomes 9999999.
     */
    private fun getErrorCode(what: Int, extra: Int): Int {
        return if (!mPlayerInitInfo.useMediaPlayer) {
            // common player: base 300000 + what * 1000 + extra
            300000 + what * 1000 + extra
        } else {
            when (extra) {
                -1004 -> 400002
                -1007 -> 400001
                -1010 -> 400003
                -110 -> 400004
                else -> 9999999
            }
        }
    }
}
