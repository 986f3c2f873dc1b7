/*
 * Plays an HTTP-FLV or HLS stream with a TXLivePlayer, rendering into a TXCloudVideoView placed
 * inside the container from setupPreviewView. setupPreviewView may run before or after the first
 * enterRoom, because the view is kept and bound whenever both objects exist. enterRoom creates and
 * configures the player lazily, starts playback and reports the elapsed milliseconds; exitRoom
 * stops playback and empties the container. Player events become CdnEventListener callbacks,
 * including SEI messages decoded from the event bundle.
 */
package com.lordaren.rif.provider.cdn.trtc

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.ViewGroup
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.provider.cdn.CdnError
import com.lordaren.rif.provider.cdn.CdnProvider
import com.lordaren.rif.provider.cdn.CdnProviderImpl
import com.lordaren.rif.provider.cdn.data.SeiMessage
import com.lordaren.rif.service.log.Logger
import io.reactivex.Single
import proto_sing_song.StreamSei

/**
 * 直播流管理（播放等）
 */
class TXCloudCdnProviderImpl : CdnProviderImpl<TXCloudCdnProvider>, TXCloudCdnProvider {
    /**
     * Null until the first enterRoom; it is kept afterwards, so exitRoom stops playback but does
     * not release the player.
     */
    private var streamPlayer: TXLivePlayer? = null
    /**
     * Set by setupPreviewView and still held after exitRoom, although the player is unbound from
     * it then.
     */
    private var previewView: TXCloudVideoView? = null

    constructor(context: Context) : super(context)

    /**
     * Resolves to the time spent creating the player (if needed) and starting playback, not to the
     * time until the first frame. For example, beginning at 1000 ms and returning at 1035 ms gives
     * 35.
     */
    override fun enterRoom(streamUrl: String, type: Int, hwDecode: Boolean): Single<Long> {
        Logger.i(TAG, "[enterRoom] stream:$streamUrl")

        // An empty URL fails before any player is created.
        if (streamUrl.isEmpty()) {
            return Single.error(CdnError(CdnError.ERROR_CODE_INVALID_PARAM, "streamUrl is empty"))
        }

        val timeBegin = SystemClock.elapsedRealtime()
        // The player is created once and reused across enterRoom calls. Render mode, listener,
        // config, hwDecode and a preview view set up before it apply only on this first creation.
        if (streamPlayer == null) {
            streamPlayer = TXLivePlayer(context).apply {
                setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
            }
            streamPlayer?.setPlayListener(playerListener)

            val mConfig = TXLivePlayConfig().apply {
                // Turns on message delivery, which the PLAY_EVT_GET_MESSAGE branch in
                // playerListener relies on for SEI data.
                setEnableMessage(true)
            }
            streamPlayer?.setConfig(mConfig)
            streamPlayer?.enableHardwareDecode(hwDecode)
            streamPlayer?.setPlayerView(previewView)
        }

        // ret is null only when streamPlayer is null; otherwise it is the player's start result,
        // and any nonzero value is reported as an error.
        val ret = when (type) {
            CdnProvider.STREAM_TYPE_FLV -> {
                streamPlayer?.startPlay(streamUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV)
            }

            CdnProvider.STREAM_TYPE_HLS -> {
                streamPlayer?.startPlay(streamUrl, TXLivePlayer.PLAY_TYPE_VOD_HLS)
            }

            else -> {
                // An unknown type returns early, but a player created above is kept for later
                // calls.
                return Single.error(CdnError(CdnError.ERROR_CODE_INVALID_PARAM, "stream type:$type"))
            }
        }

        if (ret != null && ret != 0) {
            return Single.error(CdnError(CdnError.ERROR_CODE_INVALID_PARAM, "startPlay ret:$ret"))
        }

        return Single.just(SystemClock.elapsedRealtime() - timeBegin)
    }

    /**
     * Always resolves to 0; exceptions from the player or from removing views are logged and
     * swallowed so teardown finishes.
     */
    override fun exitRoom(): Single<Long> {
        try {
            streamPlayer?.stopPlay(true)
            streamPlayer?.setPlayerView(null)
            // This removes the view added by setupPreviewView. The player is not rebound on a
            // later enterRoom, so setupPreviewView must run again to show video.
            cdnViewContainer?.removeAllViews()
        } catch (e: Exception) {
            Logger.e(TAG, "[exitRoom] e:$e")
        }

        return Single.just(0L)
    }

    /**
     * Maps player event codes to listener callbacks; codes not listed here are ignored.
     */
    private val playerListener = object : ITXLivePlayListener {
        override fun onPlayEvent(i: Int, bundle: Bundle?) {
            when (i) {
                // Both the first video I-frame and the first audio frame call
                // onStreamFirstRendered, so listeners can receive it twice for one stream.
                TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME -> {
                    Logger.i(TAG, "[onPlayEvent] PLAY_EVT_RCV_FIRST_I_FRAME $bundle")
                    listeners.forEach {
                        it.onStreamFirstRendered()
                    }
                }

                TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                    Logger.i(TAG, "[onPlayEvent] PLAY_EVT_PLAY_BEGIN $bundle")
                    listeners.forEach {
                        it.onStreamStart()
                    }
                }

                TXLiveConstants.PLAY_EVT_RCV_FIRST_AUDIO_FRAME -> {
                    Logger.i(TAG, "[onPlayEvent] PLAY_EVT_RCV_FIRST_AUDIO_FRAME ")
                    listeners.forEach {
                        it.onStreamFirstRendered()
                    }
                }

                // Only a network disconnect is forwarded as an error; other error codes reach no
                // listener.
                TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                    Logger.e(TAG, "[onPlayEvent] PLAY_ERR_NET_DISCONNECT $bundle")
                    listeners.forEach {
                        it.onStreamError()
                    }
                }

                TXLiveConstants.PLAY_EVT_GET_MESSAGE -> {
                    listeners.forEach {
                        // handleSEIMsg runs again for each listener, so the same bundle is decoded
                        // once per listener.
                        it.onSEIMessageReceived(handleSEIMsg(bundle))
                    }
                }
            }
        }

        override fun onNetStatus(bundle: Bundle?) {
        }
    }

    /**
     * Reads the raw bytes stored under EVT_GET_MSG, decodes them into StreamSei with JsonUtils,
     * then wraps the result. It gives null whenever the decode yields null.
     */
    private fun handleSEIMsg(bundle: Bundle?): SeiMessage? {
        return SeiMessage.obtain(
            JsonUtils.decode<StreamSei>(
                bundle?.getByteArray("EVT_GET_MSG"),
                StreamSei::class.java
            )
        )
    }

    override fun pauseStream() {
        // Does nothing before the first enterRoom, since no player exists yet.
        streamPlayer?.pause()
    }

    override fun resumeStream() {
        streamPlayer?.resume()
    }

    /**
     * 渲染视频流
     */
    override fun setupPreviewView(layout: ViewGroup) {
        super.setupPreviewView(layout)

        // Each call creates a new view and replaces previewView.
        val videoView = TXCloudVideoView(context)
        previewView = videoView
        // Bound now when a player already exists; otherwise the first enterRoom binds it.
        streamPlayer?.setPlayerView(videoView)

        // Fills the container; cdnViewContainer was just set by super, so it is the layout passed
        // in here.
        cdnViewContainer?.addView(
            videoView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    companion object {
        private const val TAG = "TXCloudCdnProvider"
    }
}
