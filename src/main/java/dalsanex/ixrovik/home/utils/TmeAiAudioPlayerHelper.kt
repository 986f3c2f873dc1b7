/*
 * Plays a base64-encoded TTS clip for an AI audio ad in its own ExoPlayer, holds audio focus while
 * it plays, sends play events to the ad object and an exposure reporter, and mirrors its state on
 * the shared media session. playAudio() tears down any earlier clip through stopPlay(), builds the
 * player and attaches PlaybackListener, which drives the rest. When the player becomes ready and
 * playing, the listener attaches the session, records the start position, reports a first play and
 * starts the one-second progress loop that reports a valid play. Pause and end report play time,
 * and end or error calls stopPlay(), which releases the player and focus, runs the end callback
 * once and hands the media session back to the main player's state. All state sits in the helper's
 * mutable fields, shared by the launched coroutines, the focus listener and the player listener.
 */
package dalsanex.ixrovik.home.utils

import android.content.Context
import android.media.AudioManager
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.net.toUri
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.defaultScope
import dalsanex.ixrovik.baseutil.utils.launchIn
import dalsanex.ixrovik.listen.ad.aiaudio.TmeAiAudioAdHelper
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.mediasession.ListenMediaSession
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.mediaplayer.player.PlaybackState
import dalsanex.ixrovik.mediaplayer.utils.ServerTimeUtils
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.norratra.ad.adapter.common.stat.MadReportEvent
import com.norratra.ad.adapter.common.stat.VideoSeeInfo
import com.norratra.ad.integration.nativead.TMENativeAdAsset
import com.norratra.ad.integration.rewardvideo.TMERewardVideoAD
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.LogConfig
import logging.LogFactory
import player.PlayerManager
import player.PlayerRegistry
import playerevent.PlayerEventAdapter
import renderer.AppRenderersFactory
import report.ExposureReporter
import ixrovik.dalsanex.mediasupport.MediaSessionManager
import ixrovik.dalsanex.mediasupportexo.attachExoPlayer

/**
 * One helper instance serves one clip at a time: each new playAudio() call replaces the player, ad
 * object and callback of the previous one.
 */
class TmeAiAudioPlayerHelper {

    /**
     * Run by stopPlay() or by a failed playAudio(), then cleared, so each callback passed in runs
     * at most once.
     */
    private var endCallback: (() -> Unit)? = null
    /**
     * Player position captured each time the listener sees ready-and-playing. It is the start of
     * the play_time interval in reportPlayTime() and is reset to 0 by stopPlay().
     */
    private var startPlayPosition = 0L
    /**
     * Set through setThirdId(). It is sent as tme_id only when non-null.
     */
    private var tmeId: String? = null
    /**
     * Null whenever no clip is loaded. The position, duration and play-state getters then fall
     * back to 0, 0 and false.
     */
    private var exoPlayer: ExoPlayer? = null
    private var progressJob: Job? = null
    /**
     * Keeps the valid-play report to one per clip. It is set by the progress loop and reset in
     * stopPlay().
     */
    private var validPlayReported = false

    /**
     * Receives reportAd() events. Only TMENativeAdAsset and TMERewardVideoAD instances are acted
     * on.
     */
    private var adObject: Any? = null
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * Starts as AUDIOFOCUS_LOSS, which never equals AUDIOFOCUS_REQUEST_GRANTED, so focus-loss
     * pausing stays off until a request is granted.
     */
    private var focusRequestResult = AudioManager.AUDIOFOCUS_LOSS

    /**
     * 开始播放 TTS 音频
     */
    fun playAudio(base64Audio: String, ad: Any?, endCallback: (() -> Unit)?) {
        defaultScope().launchIn {
            try {
                // The callback is cleared before stopPlay() so that the teardown of a previous
                // clip does not run the previous callback. That callback is dropped without being
                // called.
                this@TmeAiAudioPlayerHelper.endCallback = null
                stopPlay()
                // The new ad and callback are stored only after stopPlay(), because stopPlay()
                // would otherwise null the ad and run the new callback at once.
                this@TmeAiAudioPlayerHelper.adObject = ad
                this@TmeAiAudioPlayerHelper.endCallback = endCallback

                val context = AppContextHolder.application
                // Create an ExoPlayer instance
                val bandwidthMeter = DefaultBandwidthMeter.Builder(context!!).build()
                val trackSelectionFactory = AdaptiveTrackSelection.Factory()
                val trackSelector = DefaultTrackSelector(context, trackSelectionFactory)
                exoPlayer = ExoPlayer.Builder(context, AppRenderersFactory(context))
                    .setTrackSelector(trackSelector)
                    .setLoadControl(DefaultLoadControl())
                    .setBandwidthMeter(bandwidthMeter)
                    .build()
                // The whole clip travels inside a data: URI. DefaultDataSourceFactory handles the
                // data scheme, so playback reads from the string rather than from the network.
                val dataUri = "data:;base64,$base64Audio".toUri()
                val dataSourceFactory: DataSource.Factory =
                    DefaultDataSourceFactory(
                        context,
                        Util.getUserAgent(context, "Ixrovik"),
                        bandwidthMeter
                    )
                val extractorsFactory: ExtractorsFactory = DefaultExtractorsFactory()
                val audioSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .createMediaSource(MediaItem.fromUri(dataUri))
                // register audio focus listener
                registerAudioFocus()
                // playback audio
                exoPlayer?.prepare(audioSource)
                exoPlayer?.playWhenReady = true
                exoPlayer?.addListener(PlaybackListener(this@TmeAiAudioPlayerHelper))

                LogFactory.getLogger(LogConfig.instance).d("aiad===", "开始播放TTS音频")
            } catch (e: Exception) {
                e.printStackTrace()
                this@TmeAiAudioPlayerHelper.endCallback?.invoke()
                this@TmeAiAudioPlayerHelper.endCallback = null
                LogFactory.getLogger(LogConfig.instance).d("aiad===", "播放TTS音频失败: ${e.message}")
            }
        }
    }

    /**
     * Maps the ad type to the client event type: 11 for "everyNth_aiAudioAd", 10 for any other
     * value, including null.
     */
    private fun adEventType(adType: Any?): Int {
        return if (adType == "everyNth_aiAudioAd") 11 else 10
    }

    /**
     * Pausing happens only when the earlier request was granted and focus is then lost, fully or
     * for a while. Regaining focus resumes playback whatever the earlier request returned.
     */
    private fun onAudioFocusChange(focusChange: Int) {
        val hasFocus = (focusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        if (hasFocus && (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)) {
            // 音频停止播放或音频焦点临时失去状态, 暂停播放
            TmeAiAudioAdHelper.instance.logAiAudio(
                "播放TTS onAudioFocusChange loss tsPlaying=${
                    PlayerManager.instance.controller?.isPlaying == true ||
                            PlayerManager.instance.controller?.isLoading == true
                }"
            )
            exoPlayer?.playWhenReady = false
            // Playback time up to the pause is reported with playType 1. A ready player reports it
            // through the listener.
            if (exoPlayer?.playbackState != Player.STATE_READY) reportPlayTime(1)
            TmeAiAudioAdHelper.instance.logAiAudio("ai音频 focus loss:$focusChange")
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
            // 获得完全或临时焦点, 继续播放
            exoPlayer?.playWhenReady = true
            TmeAiAudioAdHelper.instance.logAiAudio("ai音频 focus gain:$focusChange")
        }
    }

    /**
     * Requests transient gain on the music stream. A missing AudioManager leaves
     * focusRequestResult at AUDIOFOCUS_LOSS, so later loss callbacks do not pause.
     */
    fun registerAudioFocus() {
        focusListener = AudioManager.OnAudioFocusChangeListener { onAudioFocusChange(it) }
        val audioManager =
            AppContextHolder.application.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        focusRequestResult = audioManager?.requestAudioFocus(
            focusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        ) ?: AudioManager.AUDIOFOCUS_LOSS
        TmeAiAudioAdHelper.instance.logAiAudio(
            "播放TTS 请求焦点=${focusRequestResult} AUDIOFOCUS_REQUEST_GRANTED=${AudioManager.AUDIOFOCUS_REQUEST_GRANTED}"
        )
    }

    /**
     * Does nothing until registerAudioFocus() has created a listener, and the same listener object
     * is used to abandon focus.
     */
    private fun releaseAudioFocus() {
        focusListener?.let { listener ->
            (AppContextHolder.application.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)
                ?.apply {
                    abandonAudioFocus(listener)
                    TmeAiAudioAdHelper.instance.logAiAudio(
                        "播放TTS 释放焦点"
                    )
                }
        }
    }

    fun playerPosition() = exoPlayer?.currentPosition ?: 0L
    fun playerDuration() = exoPlayer?.duration ?: 0L
    fun hasPlayer() = exoPlayer != null
    fun isPlayWhenReady() = exoPlayer?.playWhenReady ?: false

    /**
     * Called on every ready-and-playing transition, so a resume also lands here. Cancelling first
     * keeps at most one loop alive.
     */
    fun startProgressUpdate() {
        progressJob?.cancel()
        // The value read here is used as a count of seconds: the loop's thresholds are this value
        // times 1000 of player position.
        val adSkipDelay = TmeAiAudioAdHelper.instance.getFreeChapterCount()
        val playPosition = playerPosition()
        // If this clip's valid play was already reported or playback has already passed the
        // threshold, for example on a resume, no new job is started. Any earlier job was cancelled
        // above.
        if (validPlayReported || playPosition > adSkipDelay * 1000) return

        // Counts loop ticks, one per second. A player stuck at position 0 (for example after
        // release) still becomes valid once the count exceeds adSkipDelay.
        var count = 0
        TmeAiAudioAdHelper.instance.logAiAudio("startProgressUpdate getAdSkipDelay=$adSkipDelay")
        progressJob = CoroutineScope(Dispatchers.Main).launch {
            while (isActive) {
                count++
                val playPositionJob = playerPosition()
                // Example with adSkipDelay = 5: positions up to 4000 are not yet valid, unless the
                // position is 0 and this is the sixth tick or later. Any position above 4000 is
                // valid on that tick.
                val isValid = if (playPositionJob <= (adSkipDelay - 1) * 1000) {
                    playPositionJob == 0L && count > adSkipDelay
                } else {
                    true
                }
                TmeAiAudioAdHelper.instance.logAiAudio("startProgressUpdate count=$count playPos=${playPositionJob} adSkipDelay=$adSkipDelay isValid=${isValid}")
                if (isValid) {
                    // The flag is set before reporting, so a startProgressUpdate() call made
                    // during the report returns early.
                    validPlayReported = true
                    // 上报有效播放
                    reportValidPlay()
                    // 取消协程
                    progressJob?.cancel(CancellationException("已上报"))
                } else {
                    delay(1000)
                }
            }
        }
    }

    /**
     * This is the common teardown path, used by playAudio(), finishPlay(), the focus-less error
     * and end callbacks, and callers. The player is released before focus is abandoned, then the
     * callback runs, and the session is refreshed last against the main player.
     */
    fun stopPlay(flag: Int? = null) {
        exoPlayer?.stop()
        exoPlayer?.release()
        exoPlayer = null
        releaseAudioFocus()
        TmeAiAudioAdHelper.instance.disableAdLog()
        // Runs the callback before clearing it, so a callback that itself calls stopPlay() finds
        // it already null only after this call returns.
        endCallback?.invoke()
        endCallback = null
        // With flag 2 the progress job keeps running after the player is gone. playerPosition()
        // then reads 0, so the job reports a valid play once its tick count exceeds adSkipDelay,
        // to the ad kept for it here.
        if (flag != 2) {
            progressJob?.cancel()
            progressJob = null
            adObject = null
        }
        startPlayPosition = 0L
        validPlayReported = false
        TmeAiAudioAdHelper.instance.logAiAudio(
            "stopPlay"
        )
        // With true, the session shows the main player's state and position instead of this
        // clip's.
        refreshMediaSession(true)
    }

    /**
     * 首次播放上报
     */
    private fun reportFirstPlay() {
        // 上报曝光埋点
        if (TmeAiAudioAdHelper.instance.getChapterCountLimit() != 0) {
            reportExpose(2)
        } else {
            TmeAiAudioAdHelper.instance.logAiAudio(
                "首次播放场景-策略：播放n秒不需要上报"
            )
        }
        // 上报客户端广告事件
        val chapterItem = PlayingChapterHolder.getChapter()
        // The client event needs the playing chapter's parent data. Without a chapter only the
        // exposure report, if any, is sent.
        if (chapterItem == null) return
        val adType = TmeAiAudioAdHelper.instance.getAdType()
        val lrEventType = adEventType(adType)
        val lrEventData = HashMap<String, Any>()
        tmeId?.let {
            lrEventData["tme_id"] = it
        }
        lrEventData["lr_media_type"] =
            dalsanex.ixrovik.analytic.tme.constants.lr.element.MediaType.instance.toLrType(
                chapterItem.parentType
            )
        lrEventData["lr_media_id"] = chapterItem.parentId
        lrEventData["lr_media_name"] = chapterItem.parentName
        lrEventData["play_type"] = 1
        ExposureReporter.instance.getReporter().report(lrEventType, lrEventData)
        TmeAiAudioAdHelper.instance.logAiAudio(
            "tmeAiAudioReport lr_event:${GsonUtils.toJson(lrEventData)}",
        )
    }

    /**
     * 有效播放上报
     */
    private fun reportValidPlay() {
        // 上报曝光埋点
        if (TmeAiAudioAdHelper.instance.getChapterCountLimit() != 0) {
            reportExpose(1)
        } else {
            TmeAiAudioAdHelper.instance.logAiAudio(
                "有效播放场景-策略：播放n秒不需要上报"
            )
        }
        // 上报客户端广告事件
        val chapterItem = PlayingChapterHolder.getChapter()
        if (chapterItem == null) return
        val adType = TmeAiAudioAdHelper.instance.getAdType()
        val lrEventType = adEventType(adType)
        val lrEventData = HashMap<String, Any>()
        tmeId?.let {
            lrEventData["tme_id"] = it
        }
        lrEventData["lr_media_type"] =
            dalsanex.ixrovik.analytic.tme.constants.lr.element.MediaType.instance.toLrType(
                chapterItem.parentType
            )
        lrEventData["lr_media_id"] = chapterItem.parentId
        lrEventData["lr_media_name"] = chapterItem.parentName
        lrEventData["play_type"] = 2
        ExposureReporter.instance.getReporter().report(lrEventType, lrEventData)
        TmeAiAudioAdHelper.instance.logAiAudio(
            "validPlay lr_event:${GsonUtils.toJson(lrEventData)}"
        )
    }

    /**
     * Public so that callers can send an expose event for the current ad. It does nothing when
     * adObject is not one of the two handled ad types.
     */
    fun reportExpose(exposeType: Int) {
        val madReportEvent = MadReportEvent(
            "expose",
            "audio_play",
            exposeType,
            1000,
            50
        )
        madReportEvent.sceneId = "audio_play"
        TmeAiAudioAdHelper.instance.logAiAudio(
            "tmeAiAudioReport event:${GsonUtils.toJson(madReportEvent)} exposeType=$exposeType",
        )
        reportAd(madReportEvent)
    }

    /**
     * 媒体播放时长上报
     */
    private fun reportPlayTime(playType: Int) {
        try {
            val dur = playerDuration()
            // Clamping to dur keeps the end position from passing the clip length.
            val endPlayPosition = minOf(dur, playerPosition()).toInt()
            val madReportEvent = MadReportEvent(
                "audio_play_time",
                videoSeeInfo = VideoSeeInfo(
                    startPlayPosition = startPlayPosition.toInt(),
                    endPlayPosition = endPlayPosition,
                    playType = playType,
                    dur = dur.toInt(),
                    play_time = (minOf(dur, endPlayPosition.toLong()) - startPlayPosition).toInt()
                )
            )
            TmeAiAudioAdHelper.instance.logAiAudio(
                "tmePauseAndFinishReport event:${GsonUtils.toJson(madReportEvent)}"
            )
            reportAd(madReportEvent)
        } catch (e: Exception) {
            TmeAiAudioAdHelper.instance.logAiAudio(
                "tmePauseAndFinishReport error:${e.message}"
            )
        }
    }

    fun reportAd(event: MadReportEvent) {
        TmeAiAudioAdHelper.instance.logAiAudio("report ad=${adObject}")
        // Only these two ad types receive events. A null adObject, as after stopPlay() without
        // flag 2, sends nothing.
        when {
            // The safe casts repeat the is-checks because adObject is a mutable property, which
            // Kotlin will not smart-cast.
            adObject is TMENativeAdAsset -> {
                (adObject as? TMENativeAdAsset)?.onMadEvent(event)
            }

            adObject is TMERewardVideoAD -> {
                (adObject as? TMERewardVideoAD)?.reportEvent(event)
            }
        }
    }

    /**
     * Play time is reported only while the player is set to play. A paused clip has already
     * reported through the pause path. The same value then goes to stopPlay() as its flag, so
     * finishPlay(2) leaves the progress job and ad object in place.
     */
    fun finishPlay(playType: Int) {
        if (isPlayWhenReady()) {
            reportPlayTime(playType = playType)
        }
        stopPlay(playType)
    }

    fun setThirdId(thirdId: String) {
        tmeId = thirdId
    }

    /** The ad popup that goes with the audio was shown or clicked (2) or put away (3). */
    fun onAdStateChanged(state: Int) {
        TmeAiAudioAdHelper.instance.logAiAudio("ad popup state=$state")
        // Only state 3 hands the media session back to the main player. Other states show the
        // clip's own state.
        refreshMediaSession(state == 3)
    }

    /**
     * The playback state is written before the metadata. Both go through MediaSessionManager's
     * builder callbacks.
     */
    fun refreshMediaSession(aiAudioEnd: Boolean = false) {
        updateMediaPlaybackState(aiAudioEnd)
        updateMediaMetadata()
    }

    /**
     * 更新 MediaSession 播放状态
     */
    private fun updateMediaPlaybackState(aiAudioEnd: Boolean) {
        MediaSessionManager.instance.updatePlaybackState { builder ->
            val state = if (isPlayWhenReady()) {
                PlaybackStateCompat.STATE_PLAYING
            } else {
                PlaybackStateCompat.STATE_PAUSED
            }
            val position = playerPosition()
            // With aiAudioEnd, the state comes from the app's main PlayerController. When there is
            // no controller, the callback returns without setting anything on the builder.
            if (aiAudioEnd) {
                val playerController = PlayerManager.instance.controller ?: return@updatePlaybackState
                builder.setBufferedPosition(playerController.bufferedPosition)
                val stateInt = getSessionState(playerController, builder)
                val finalPosition = getPlayPosition(playerController)
                builder.setState(stateInt, finalPosition, playerController.speed)
                TmeAiAudioAdHelper.instance.logAiAudio(
                    "[ai音频广告:听书-更新播控播放状态],playPos=$finalPosition,state=$stateInt",
                )
            } else {
                builder.setBufferedPosition(exoPlayer?.bufferedPosition ?: 0L)
                builder.setState(state, position, 1f)
                TmeAiAudioAdHelper.instance.logAiAudio(
                    "[ai音频广告:广告-更新播控播放状态],playPos=$position,state=$state",
                )
            }
        }
    }

    /**
     * An error already on the session is kept, with its code and message, only when the
     * controller's playType is 1. In every other case the controller's own state is mapped.
     */
    private fun getSessionState(
        playerController: PlayerController,
        builder: PlaybackStateCompat.Builder
    ): Int {
        // 优先处理播放失败的状态
        val sessionState = MediaSessionManager.instance.getSession()
        val currentState =
            sessionState?.let { sessionState.controller?.playbackState }
        return if (
            currentState != null &&
            currentState.state == PlaybackStateCompat.STATE_ERROR &&
            playerController.playType == 1
        ) {
            builder.setErrorMessage(currentState.errorCode, currentState.errorMessage)
            PlaybackStateCompat.STATE_ERROR
        } else {
            toPlaybackStateCompatState(playerController.playbackState.state)
        }
    }

    /**
     * For children radio items that carry exo info, the position is the server time since
     * periodStart, floored at 0 and multiplied by 1000. Example: now 1000, periodStart 940 gives
     * 60000. Otherwise the controller's position is used.
     */
    private fun getPlayPosition(playerController: PlayerController): Long {
        return if (playerController.isChildrenRadio()) {
            val exoInfo =
                (playerController.currentItem?.data as? ResourceChapterItem)?.childrenRadioExoInfo
            if (exoInfo != null) {
                maxOf(
                    0L,
                    ServerTimeUtils.instance
                        .now() - exoInfo.periodStart
                ) * 1000
            } else playerController.position
        } else playerController.position
    }

    /**
     * A null controller or current item counts as not children radio.
     */
    private fun PlayerController?.isChildrenRadio() =
        this?.currentItem?.isChildrenRadioType == true


    /**
     * STATE_PAUSE and STATE_ENDED both map to STATE_PAUSED, STATE_LOADING maps to STATE_BUFFERING,
     * and every other state maps to STATE_NONE.
     */
    fun toPlaybackStateCompatState(state: PlaybackState.State): Int {
        return when (state) {
            PlaybackState.State.STATE_PLAYING -> PlaybackStateCompat.STATE_PLAYING
            PlaybackState.State.STATE_PAUSE,
            PlaybackState.State.STATE_ENDED -> PlaybackStateCompat.STATE_PAUSED

            PlaybackState.State.STATE_LOADING -> PlaybackStateCompat.STATE_BUFFERING
            else -> PlaybackStateCompat.STATE_NONE
        }
    }

    /**
     * The metadata is rebuilt only when the current session is a ListenMediaSession. Otherwise the
     * builder is left untouched.
     */
    private fun updateMediaMetadata() {
        MediaSessionManager.instance.updateMetadata { builder ->
            val sessionBase = MediaSessionManager.instance.getCurrentSession()
            if (sessionBase !is ListenMediaSession) return@updateMetadata
            TmeAiAudioAdHelper.instance.logAiAudio(
                "[ai音频广告.updateMediaSessionPlaybackState]:更新播控元数据"
            )
            sessionBase.applyMetadata(builder, true)
        }
    }

    companion object

    /**
     * Holds the helper so the callbacks can read and write its private fields. One instance is
     * added per player built in playAudio().
     */
    private class PlaybackListener(private val helper: TmeAiAudioPlayerHelper) :
        PlayerEventAdapter() {

        /**
         * Any playback error tears the clip down, which also runs the end callback.
         */
        override fun onPlayerError(error: ExoPlaybackException?) {
            super.onPlayerError(error)
            TmeAiAudioAdHelper.instance.logAiAudio("ai音频 error")
            helper.stopPlay()
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            when (playbackState) {
                Player.STATE_READY -> {
                    // Ready while set to play covers both the first start and each resume after a
                    // focus regain. All of the steps below repeat on every resume.
                    if (playWhenReady) {
                        TmeAiAudioAdHelper.instance.enableAdLog()
                        MediaSessionManager.instance.apply {
                            attachExoPlayer(
                                AppContextHolder.application,
                                helper.exoPlayer!!,
                                null
                            )
                            setActive(true)
                        }
                        PlayerRegistry.instance.register(helper.exoPlayer?.hashCode(), "ai audio player")

                        // Recapturing on each resume makes a later pause report only the time
                        // since that resume.
                        helper.startPlayPosition = helper.playerPosition()
                        // The -1 fallback keeps a missing player from counting as position 0. Only
                        // a start at the very beginning reports a first play.
                        if ((helper.exoPlayer?.currentPosition ?: -1L) == 0L) {
                            helper.reportFirstPlay()
                        }
                        helper.refreshMediaSession()
                        helper.startProgressUpdate()
                    } else {
                        // 上报有效播放时长
                        helper.reportPlayTime(1)
                    }
                }

                // A natural end reports play time with type 0, then tears down. The progress job
                // and ad object are cleared because no flag is passed.
                Player.STATE_ENDED -> {
                    TmeAiAudioAdHelper.instance.logAiAudio("ai音频 end")
                    // 上报有效播放时长
                    helper.reportPlayTime(0)
                    helper.stopPlay()
                }
            }
        }
    }
}
