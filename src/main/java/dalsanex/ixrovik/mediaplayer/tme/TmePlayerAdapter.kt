/*
 * Adapts a TMEAudioPlayer to the app's PlayerAdapter interface by building a fresh player on every
 * prepare call and turning its listener callbacks into PlaybackCallback and statistics events.
 * initPlayer must run first, because almost every public method returns early or returns a default
 * until it sets the initialized flag. One lock guards the swap of the current player in prepare
 * and release, and the old instance is stopped and released before a new one is built. A seek
 * asked for before the player is prepared is held in pendingSeekPosition and applied in
 * onPrepared. stop saves the position so that the next prepare of the same chapter can resume from
 * it.
 */
package dalsanex.ixrovik.mediaplayer.tme

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.Log

import bg.ReportEvents

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.player.PlaybackState
import dalsanex.ixrovik.mediaplayer.tme.effect.TmeAudioEffectManager
import dalsanex.ixrovik.mediaplayer.tme.effect.TmeEffectExtras
import dalsanex.ixrovik.mediaplayer.utils.ListenPlayerPreloadUtil
import dalsanex.ixrovik.mediaplayer.utils.AppLogger

import com.tencent.qqmusic.mediaplayer.AudioOutputType
import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.tmeaudioplayer.ITMEAudioPlayerListener
import com.tencent.qqmusic.mediaplayer.tmeaudioplayer.PlayerInitInfo
import com.tencent.qqmusic.mediaplayer.tmeaudioplayer.TMEAudioPlayer
import com.tencent.qqmusic.mediaplayer.tmeaudioplayer.TMEAudioPlayerConfiguration

import eg.PlaybackStates
import fg.ExoEventListener
import g2.AnimPathConfig
import ig.PlaybackCallback
import ig.PlayerAdapter
import ig.PlayerConfig
import ig.PlayerHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout

import ixrovik.dalsanex.mediasupport.MediaSessionManager
import ixrovik.dalsanex.mediasupport.session.DefaultInitMediaSessionCallback

import wf.ControllerLog
import wf.PlayerManager
import wf.StatisticsManager

/**
 * TME QQ音乐的播放器适配器
 */
class TmePlayerAdapter : PlayerAdapter, ITMEAudioPlayerListener {

    // 实际执行的播放器
    private var player: TMEAudioPlayer? = null

    //数据源(url)提供者
    private var dataSourceProvider: PlayerHelper? = null

    //播放事件监听
    private var playbackListener: PlaybackCallback? = null

    //播放器是否初始化成功
    @Volatile
    private var initialized = false

    //是否准备就绪，用于暂停播放时无需重复准备播放
    private var prepared = false

    //播放的章节ID
    private var chapterId: String? = null

    //上一次播放章节保存的播放位置，作为下一次播放的起始位置
    private var pendingSeekPosition = 0L

    //seek完成后的位置，用于临时返回播放位置
    private var seekPosition = 0L

    //最后缓存完成的文件路径
    private var completeCachePath: String? = null

    //是否缓存完成
    private var cacheComplete = false

    //上一次刷新位置的时间
    private var lastElapsedMs = 0L

    //上一次刷新的位置
    @Volatile
    private var lastPosition = 0L

    //播放位置刷新配置
    private val positionUpdateFlag: Boolean by lazy {
        // Read on first access and then fixed for the adapter's lifetime; when true,
        // getPlayerPosition returns the cached lastPosition instead of asking the player on every
        // call.
        getPositionUpdateFlag()
    }

    //播放位置刷新时间间隔
    private val refreshIntervalMs: Int by lazy {
        // Minimum gap, in elapsed-realtime milliseconds, between two background position refreshes
        // started by getPlayerPosition.
        getRefreshIntervalConfig()
    }

    //获取播放位置超时的时间
    private val timeoutMs: Long by lazy {
        // Upper bound given to withTimeout for one background position read; when it runs out, the
        // previous lastPosition is kept.
        getTimeoutConfig()
    }

    /**
     * Serialises prepare and release so that tearing down the old player and installing a new one
     * never interleave.
     */
    private val lock = Any()

    //播放音量大小
    private var volume = 1.0f //最大

    override val isInitialized: Boolean
        get() = initialized

    override val isNotInitialized: Boolean
        get() = !initialized

    override fun initialize(context: Context) {
        super.initialize(context)
    }

    /**
     * initialized is set only after every step has returned, so if any step throws, the flag stays
     * false and the adapter ignores later calls.
     */
    override fun initPlayer(context: Context) {
        //1.初始化播放器(qqmusicsdk)和音效模块(扩展模块)
        TMEAudioPlayerConfiguration.init(context)
        TmeAudioEffectManager.r(context)

        //2.初始化播放器配置
        TMEAudioPlayerConfiguration.setLog(TmeLogger())
        TMEAudioPlayerConfiguration.setTempCacheDir(AnimPathConfig.v())

        TmeAudioEffectManager.y()
        ListenPlayerPreloadUtil.S()
        AudioPlayerConfigure.setAudioTrackCreator(AudioTrackCreator())

        initialized = true
        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.initPlayer]:TME播放器完成初始化")
    }

    override fun isPrepared(): Boolean {
        // Asks the current player directly, unlike isReady, which reports the prepared flag set in
        // onPrepared; returns false when no player exists.
        return player?.isPrepared ?: false
    }

    /**
     * Registers the media session with the application context and the given tag, turns it on, and
     * logs the identity of the current controller.
     */
    override fun initMediaSession(enable: Boolean, tag: String?) {
        //初始化mediasession
        MediaSessionManager.h(AppContextHolder.b(), tag, DefaultInitMediaSessionCallback())
        MediaSessionManager.m(true)

        val controller = PlayerManager.h().j()
        ControllerLog.b(controller?.hashCode(), "tme controller")//打印当前PlayerController
    }

    /**
     * Rebuilds playback from scratch: it clears the cache result of the previous item, releases
     * the old player, creates a new TMEAudioPlayer and starts preparing it, with completion
     * arriving later through onPrepare and onPrepared. Failures go to the playback listener as
     * (-1, -1) when no init info could be built and as (-1, -2) when the player throws.
     */
    override fun prepare(url: String?, resetPosition: Boolean, extra: Map<String, Any>?) {
        if (isNotInitialized) return

        //1.重置
        completeCachePath = null
        cacheComplete = false
        // The whole swap runs under lock so that a concurrent release never sees a half-built
        // player.
        synchronized(lock) {
            releasePrePlayer()

            AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.prepare]:播放准备中")
            //切换到新的章节时，重置保存的播放位置
            val playMusicItem = extra?.get("playMusicItem") as? MusicItem<*>
            // A null id equals a previous null id, so two items without chapter ids count as the
            // same chapter and keep the saved position.
            val curChapterId = StatisticsManager.k().i()?.d(playMusicItem)
            if (chapterId != curChapterId) {
                resetPlayState(curChapterId)
                chapterId = curChapterId
            }

            //需要重置时，清除上一次保存的pendingSeekPosition
            if (resetPosition && pendingSeekPosition > 0L) {
                AppLogger.b(
                    "LrLog_REF_Play_Trace",
                    "[TmePlayerAdapter.prepare]:resetPosition=${resetPosition}，重置prePlayPos=$pendingSeekPosition"
                )
                pendingSeekPosition = 0L
            }

            //2.创建播放内容
            val info = createPlayerInitInfo(url, extra)

            if (info != null) {
                //添加音效模块扩展数据
                TmeAudioEffectManager.x(info.extra)
                //新建一个tmePlayer
                player = TMEAudioPlayer(info)

                // Cleared for the new instance; only onPrepared sets it back, so isReady stays
                // false until the player reports ready.
                prepared = false

                //开始加载数据，开始统计的上报
                val reporter = StatisticsManager.k().x()
                reporter?.e()?.d(playMusicItem)
                reporter?.c()?.a(ReportEvents.c())

                try {
                    // The stored volume is applied again because earlier setVolume calls only
                    // reached the previous instance.
                    player!!.setVolume(volume)
                    player!!.prepare()
                } catch (e: Exception) {
                    AppLogger.b(
                        "LrLog_REF_Play_Trace",
                        "[TmePlayerAdapter.prepare]:准备播放异常，e=${Log.getStackTraceString(e)}"
                    )
                    playbackListener?.Q(-1, -2)
                }
                // Returns here so that the (-1, -1) report below is only reached when
                // createPlayerInitInfo gave null.
                return
            }
            AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.prepare]:playerInitInfo==null")
            playbackListener?.Q(-1, -1)
        }
    }

    override fun play() {
        super.play()
    }

    override fun resume(resetPosition: Boolean) {
        if (isNotInitialized) return

        // resetPosition is only logged; resume carries on from wherever the player paused.
        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.play]:resetPosition=$resetPosition")
        player?.resume()
    }

    override fun pause() {
        if (isNotInitialized) return

        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.pause]:暂停播放")
        player?.pause(false)
    }

    override fun stop(resetPosition: Boolean) {
        if (isNotInitialized) return

        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.stop]:resetPosition=$resetPosition")

        //保存用户停止播放位置，下一次播放，从上一次停止的位置继续播放；已播放完成则从0开始
        val duration = getDuration()
        val position = getPosition()
        // Example: a duration of 300000 with a position of 300000 saves 0, so the chapter
        // restarts, while a position of 120000 saves 120000 for the next prepare. A duration of 0
        // always saves the raw position.
        if (duration > 0L && position >= duration) {
            AppLogger.b(
                "LrLog_REF_Play_Trace",
                "[TmePlayerAdapter.stop]:播放已完成，重置prePlayPos=0，duration=$duration,playPos=$position"
            )
            pendingSeekPosition = 0L
        } else {
            pendingSeekPosition = position
        }

        //若为true，返回章节默认的播放位置
        if (resetPosition) {
            // pendingSeekPosition already holds the stopped position, so a later prepare of the
            // same chapter with resetPosition false still seeks back there.
            player?.seekTo(0)
        }

        StatisticsManager.k().x()?.c()?.a(ReportEvents.d())
        player?.stop()
        // Cleared so that isReady reports false until a new onPrepared arrives.
        prepared = false
    }

    override fun seek(position: Long) {
        if (isNotInitialized) return

        // When prepared, targets past the end are clamped: a duration of 200000 and a request for
        // 250000 seek to 200000. The clamped target is also kept so that a re-prepare of the same
        // chapter can return to it.
        if (player?.isPrepared == true) {
            AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.seek]:已准备就绪，seekTo=$position,duration=${getDuration()}")
            val seekPos = if (position > getDuration()) this.getDuration() else position
            pendingSeekPosition = seekPos
            player?.seekTo(seekPos)
            StatisticsManager.k().p()?.b()
        } else {
            //还没有准备好就seek，先保存位置，待prepare后seek
            pendingSeekPosition = position
            // The raw value is kept unclamped because the duration may still be 0; onPrepared
            // replays it through this method, which clamps it then.
            AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.seek]:未准备就绪，待prepare后seek，pos=$position,duration=${getDuration()}")
        }
    }

    override fun getPlaybackState(): PlaybackState {
        if (isNotInitialized) return PlaybackState(PlaybackState.State.STATE_IDLE)

        // Idle is returned both before initialization and while no player exists, for example
        // after releasePrePlayer and before the new instance is assigned.
        val state = player?.let { return@let PlaybackStates.d(it) } ?: PlaybackState(PlaybackState.State.STATE_IDLE)
        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.getPlaybackState]:state=${state.state}")
        return state
    }

    override fun getPosition(): Long {
        if (isNotInitialized) return 0

        //只要seek了就返回seekPosition
        if (seekPosition > 0L) {
            // A completed seek overrides the player position for exactly one read and is then
            // consumed. A seek to 0 never takes this path, because 0 here means nothing is
            // pending.
            val position = seekPosition
            seekPosition = 0L
            return position
        }

        return getPlayerPosition()
    }

    override fun getBufferedPosition(): Long {
        if (isNotInitialized) return 0L

        // Pairs the buffered length with the total source length from the playback info; the
        // result is null when there is no player or no info.
        val bufferedLength =
            player?.let { player -> player.playBackInfo?.let { it.bufferedLength to it.sourceLength } }
        if (bufferedLength != null) {
            //缓存百分比
            val second = bufferedLength.first
            val duration = bufferedLength.second
            if (duration > 0 && second > 0) {
                // The buffered fraction is scaled to time: 2000 of 8000 buffered on a 240000 ms
                // track gives 60000. When either length is 0 or less, the method returns 0.
                val percent = (second * 1.0 / duration * getDuration()).toLong()
                return percent
            }
        }
        return 0L
    }

    override fun getDuration(): Long {
        if (isNotInitialized) return 0L

        // Taken from the decoded audio information and 0 until it is known; stop and seek treat 0
        // as an unknown duration.
        val trackTimeMs = player?.playBackInfo?.audioInformation?.duration
        return trackTimeMs ?: 0L
    }

    override fun isReady(): Boolean {
        if (isNotInitialized) return false

        return prepared
    }

    override fun setSpeed(speed: Float) {
        if (isNotInitialized) return

        // Speed is held by the effect manager, not by the player instance; if no manager is
        // available, the call does nothing.
        val manager = TmeAudioEffectManager.l()
        if (manager != null) {
            AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.setSpeed]:设置倍速：$speed")
            manager.playSpeed = speed
        }
    }

    override fun getSpeed(): Float {
        if (isNotInitialized) return 1.0f

        // Falls back to normal speed 1.0 when the manager or its value is missing.
        val speed = TmeAudioEffectManager.l()?.playSpeed
        if (speed != null) {
            AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.getSpeed]:speed=$speed")
            return speed
        }
        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.getSpeed]:没有获取到倍速")
        return 1.0f
    }

    override fun setVolume(volume: Float, backupVolume: Float) {
        //需要保存一份
        this.volume = volume
        // The primary volume is stored for future players, while the current player gets
        // backupVolume unless PlayerAdapter judges it invalid, in which case volume is used.
        player?.setVolume(
            if (PlayerAdapter.isInvalidVolume(backupVolume)) volume else backupVolume
        )
    }

    override fun setPlaybackListener(plaCall: PlaybackCallback?) {
        this.playbackListener = plaCall
    }

    override fun setDataSourceProvider(provider: PlayerHelper?) {
        this.dataSourceProvider = provider
    }

    /**
     * Dispatches operations named by a string outside the adapter interface. Unknown names and the
     * listener operations return null. The cache path is returned only after onDownloadFinished
     * has reported a complete cache, and prepare clears both fields.
     */
    override fun invokeExtra(methodName: String, extra: Any?): Any? {
        if (isNotInitialized) return null

        when (methodName) {
            "addAudioListener" -> {
                if (extra is IAudioListener) {
                    player?.addAudioListener(extra)
                }
            }

            "removeAudioListener" -> {
                if (extra is IAudioListener) {
                    player?.removeAudioListener(extra)
                }
            }

            "getCompleteCachePath" -> {
                return if (cacheComplete) completeCachePath else null
            }
        }
        return null
    }

    //数据准备就绪
    override fun onPrepared(player: TMEAudioPlayer) {
        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.onPrepared]:准备完成，可以播放，position=$pendingSeekPosition")
        prepared = true

        //准备完成后执行待处理的seek
        if (pendingSeekPosition > 0L) {
            // The player is now prepared, so seek clamps and applies the saved target. Clearing it
            // afterwards stops a later onPrepared from seeking again.
            seek(pendingSeekPosition)
            pendingSeekPosition = 0L
        }
    }

    override fun onStarted(player: TMEAudioPlayer) {
        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.onStarted]:开始播放，暂停后恢复播放不会回调此方法")
    }

    /**
     * Runs when preparation begins, before onPrepared. Each enabled audio effect is built from the
     * extras bundle made in createPlayerInitInfo and attached to this player. A module that throws
     * is logged and skipped, so the remaining modules are still attached.
     */
    override fun onPrepare(player: TMEAudioPlayer) {
        //准备播放，创建并添加已启用的音效模块
        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.onPrepared]:开始准备")
        TmeAudioEffectManager.l()?.let { audioEffectManager ->
            TmeAudioEffectManager.e()
            for (moduleId in audioEffectManager.enabledBuilders) {
                try {
                    //创建扩展实例
                    val audioEffect = audioEffectManager.createAudioEffect(moduleId, player.playerInitInfo.extra)
                    //进行判空处理
                    if (audioEffect != null) {
                        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.onPrepared]:moduleId=$moduleId")
                        TmeAudioEffectManager.c(moduleId)
                        player.addAudioListener(audioEffect)
                    }
                } catch (e: Exception) {
                    AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.onPrepared]:e=${Log.getStackTraceString(e)}")
                }
            }
        }
    }

    override fun onCompletion(player: TMEAudioPlayer) {
        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.onCompletion]:播放完成")
    }

    override fun onError(player: TMEAudioPlayer, errorType: Int, errorCode: Int) {
        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.onError]:errorType=${errorType}，errorCode=$errorCode")

        // Errors go to the playback listener unchanged, through the same channel prepare uses for
        // its own -1 codes.
        playbackListener?.Q(errorType, errorCode)

        val mExoEventListener = StatisticsManager.k().w()
        (mExoEventListener as? ExoEventListener)?.o()
    }

    override fun onStateChanged(player: TMEAudioPlayer, newState: Int) {
        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.onStateChanged]:state=${newState}")
        // The integer state is converted once, and the same PlaybackState goes to the listener
        // and, when it is an ExoEventListener, to the statistics listener.
        val state = PlaybackStates.b(newState)
        playbackListener?.n(state)

        val mExoEventListener = StatisticsManager.k().w()
        (mExoEventListener as? ExoEventListener)?.n(state)
    }

    override fun onSeekComplete(player: TMEAudioPlayer, position: Int) {
        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.onSeekComplete]:seekPosition=$position")
        //保存seek的位置，下次获取播放位置时返回
        seekPosition = position.toLong()
        // The listener gets the Int exactly as delivered, while getPosition reports the same value
        // once as a Long.
        playbackListener?.A(position)
    }

    override fun onSecondBufferStarted(player: TMEAudioPlayer, secondBufferCount: Int) {
        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.onSecondBufferStarted]:secondBufferCount=$secondBufferCount")
        StatisticsManager.k().x()?.c()?.b()
    }

    override fun onDownloadFinished(player: TMEAudioPlayer, cacheFilePath: String, isCacheComplete: Boolean) {
        // Overwritten on each report; isCacheComplete tells a finished full download from a
        // partial cache file, and invokeExtra exposes the path only in the first case.
        this.completeCachePath = cacheFilePath
        this.cacheComplete = isCacheComplete
        AppLogger.b(
            "LrLog_REF_Play_Trace",
            "[TmePlayerAdapter.onDownloadFinished]:cacheFilePath=$cacheFilePath,isCacheComplete=$isCacheComplete"
        )
    }

    override fun release() {
        if (isNotInitialized) return

        // Cleared before teardown so that other calls return early instead of touching a player
        // that is being released; a second release does nothing until initPlayer runs again.
        initialized = false

        //1.释放当前播放器资源
        synchronized(lock) {
            releasePrePlayer()
        }

        //2.释放音效
        TmeAudioEffectManager.u()
        dataSourceProvider = null
        playbackListener = null
    }

    //释放上一个播放器资源
    private fun releasePrePlayer() {
        // Both callers run this under lock. stop and release are tried separately so that a
        // failing stop still lets release run, and exceptions are logged rather than rethrown so
        // prepare can go on to build the next player.
        val prePlayer = player
        if (prePlayer == null) {
            AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.releasePrePlayer]:无需释放，player为空")
            return
        }
        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.releasePrePlayer]:释放上一个player开始")
        //先置空，避免继续使用正在释放的player
        player = null

        try {
            prePlayer.stop()
        } catch (e: Exception) {
            AppLogger.b("LrLog_REF_Play_Trace", "releasePrePlayer stop failed: ${e.message}")
        }
        try {
            prePlayer.release(true)
        } catch (e: Exception) {
            AppLogger.b("LrLog_REF_Play_Trace", "releasePrePlayer release failed: ${e.message}")
        }

        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.releasePrePlayer]:释放上一个player完成")
    }

    /*
    * 重置播放状态
    *
    * */
    private fun resetPlayState(curChapterId: String?) {
        //重置保存的播放位置
        lastPosition = 0L
        // Resetting the timestamp means the next cached read starts a refresh at once instead of
        // waiting out the interval, and the zeroed position keeps the previous chapter's value
        // from showing.
        lastElapsedMs = 0L

        //重置pendingSeekPosition
        if (pendingSeekPosition > 0L) {
            AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.prepare]:播放准备中，重置播放位置，preChapterId=$chapterId,curChapterId=$curChapterId")
            pendingSeekPosition = 0L
        }
    }

    //获取播放器初始化信息
    override fun getPlayerInitInfo(): PlayerInitInfo? {
        if (isNotInitialized) return null

        return player?.playerInitInfo
    }

    /**
     * Returns null when there is no provider, no factory, or the factory gives no source; prepare
     * reports that as (-1, -1).
     */
    private fun createPlayerInitInfo(url: String?, extra: Map<String, Any>?): PlayerInitInfo? {
        val playMusicItem = extra?.get("playMusicItem") as? MusicItem<Any>
        dataSourceProvider?.e()?.let { factory ->
            val source = factory.d(url, playMusicItem)

            source?.let {
                //用于音效接口使用
                val bundle = Bundle()
                // The bundle carries the URL and item data for effect modules, which read it back
                // in onPrepare through playerInitInfo.extra.
                bundle.putString("playUrl", url) //url或者filePath
                TmeEffectExtras.b(bundle, playMusicItem)

                val playerInitInfo = PlayerInitInfo(it, this)
                // Auto-start is on by default; only an explicit Boolean false under playWhenReady
                // turns it off, and a missing or non-Boolean value leaves it on.
                playerInitInfo.setPlayWhenReady(extra?.get("playWhenReady") as? Boolean != false)
                playerInitInfo.setAudioOutputType(getAudioOutputType(playMusicItem))
                playerInitInfo.extra = bundle
                return playerInitInfo
            }
        }
        return null
    }

    //开启位置刷新配置时按间隔异步刷新位置，否则直接从播放器获取
    private fun getPlayerPosition(): Long {
        // The refresh is asynchronous, so even the call that starts it returns the older cached
        // value. With a 500 ms interval, calls at 1000 and 1300 both return the cache, and only
        // the first starts a read.
        return if (isPositionUpdateEnabled()) {
            val elapsed = SystemClock.elapsedRealtime()
            val refreshIntervalMs = getRefreshIntervalMs()
            if (elapsed - lastElapsedMs > refreshIntervalMs) {
                updatePositionIfNeeded()
                lastElapsedMs = elapsed
            }
            lastPosition
        } else {
            player?.currentPositionMs ?: 0L
        }
    }

    private fun isPositionUpdateEnabled(): Boolean {
        return positionUpdateFlag
    }

    private fun getRefreshIntervalMs(): Int {
        return refreshIntervalMs
    }

    private fun readTimeoutMs(): Long {
        return timeoutMs
    }

    //异步获取播放位置，超时或异常时保留上一次的位置
    private fun updatePositionIfNeeded() {
        // The read runs on the IO dispatcher and is awaited under readTimeoutMs. A timeout throws
        // TimeoutCancellationException, which the catch logs, leaving lastPosition unchanged. With
        // no player, the read returns the current lastPosition.
        appScope().launchTask {
            try {
                val read = CoroutineScope(Dispatchers.IO).async {
                    player?.currentPositionMs ?: lastPosition
                }
                val pos = withTimeout(readTimeoutMs()) {
                    read.await()
                }
                lastPosition = pos
            } catch (e: Exception) {
                AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.updatePositionIfNeeded]:e=${e.message}")
            }
        }
    }

    private fun getAudioOutputType(playMusicItem: MusicItem<Any>?): AudioOutputType {
        // Only an explicit Boolean true under useOboePlay in the item's extras selects AAudio
        // output; a missing, null or non-Boolean value falls back to AudioTrack.
        val useOboePlay = (playMusicItem?.extraMap?.get("useOboePlay") as? Boolean) ?: false
        AppLogger.b("LrLog_REF_Play_Trace", "[TmePlayerAdapter.getAudioOutputType]:useOboePlay=$useOboePlay")
        return if (useOboePlay) AudioOutputType.TYPE_AAUDIO else AudioOutputType.TYPE_AUDIO_TRACK
    }

    /**
     * These PlayerConfig wrappers are called only by the lazy properties above, so each setting is
     * read at most once per adapter.
     */
    companion object {
        private fun getPositionUpdateFlag(): Boolean {
            return PlayerConfig.f()
        }

        private fun getTimeoutConfig(): Long {
            return PlayerConfig.i()
        }

        private fun getRefreshIntervalConfig(): Int {
            return PlayerConfig.h()
        }
    }
}
