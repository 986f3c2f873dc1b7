/*
 * Drives a TRTC room and local audio capture. enterRoom validates the room info and hands it to
 * the TRTC provider, which reports back through the RtcListener2 callbacks. Entering the main room
 * starts capture with an AudioFrameListener that pushes each frame into the room, or silence while
 * the mic is off. The anchor's first captured frame, or the first frame heard from the anchor's
 * uid, triggers setupFirstFrame and a listener broadcast. Played and sent frames are passed to the
 * BGM provider for mixing.
 */
package com.lordaren.rif.framework.module.rtc

import android.graphics.Bitmap

import com.lordaren.rif.framework.core.define.RoomProcessError
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.provider.ProviderManager
import com.lordaren.rif.provider.audio.core.engine.capture.AudioFrameComposer
import com.lordaren.rif.provider.audio.provider.AudioProvider
import com.lordaren.rif.provider.bgm.BgmProvider
import com.lordaren.rif.provider.rtc.RtcListener2
import com.lordaren.rif.provider.rtc.trtc.TRTCProvider
import com.lordaren.rif.service.log.Logger

import io.reactivex.Single

import proto_public_webapp.RtcInfo

class RtcModule : BaseModule<RtcListener, IRtcModule>(), IRtcModule, RtcListener2 {
    companion object {
        private const val TAG = "RTCModule"
        private const val DEFAULT_AUDIO_FRAME_FPS = 5
        /**
         * Initial value of currentRtcType; exitRoom treats anything other than 0 as nothing to
         * leave.
         */
        private const val RTC_UNKNOWN = -1
        private const val DATA_LENGTH = 3840
        /**
         * Zero-filled frame sent in place of captured audio while the mic is disabled; it is
         * shared by every call and never written.
         */
        private val EMPTY_DATA = ByteArray(DATA_LENGTH)
    }

    private var currentRtcType: Int = RTC_UNKNOWN
    /**
     * Read on each captured frame, so toggling it takes effect from the next frame without
     * restarting capture.
     */
    private var micEnable = true

    inner class AudioFrameListener() : AudioFrameComposer.FrameCallback {

        override fun onFrameReady(audioFrameBytes: ByteArray?, frameLength: Int) {
            val appId = txRtcProvider?.getCurrentAppId() ?: 0
            val roomId = txRtcProvider?.getCurrentRoomId() ?: ""
            if (micEnable) {
                // A null capture buffer is dropped while the mic is on, but silence is still sent
                // while it is off.
                if (audioFrameBytes != null) {
                    txRtcProvider?.sendCustomAudioData(appId, roomId, audioFrameBytes)
                }
            } else {
                txRtcProvider?.sendCustomAudioData(appId, roomId, EMPTY_DATA)
            }

            // Only the anchor's own capture counts here; other devices reach the same first-frame
            // handling through onAudioFrameReceived. isFirstFrame is shared by both paths and is
            // never set back to true, so whichever path sees the first frame clears it for both.
            if (context.isAnchor() && isFirstFrame) {
                Logger.verbose(TAG, "[onSegmentingFrame] setupFirstFrame")
                context.setupFirstFrame(TAG)
                listeners.forEach {
                    it.onFirstAudioFrameReceived()
                }
                isFirstFrame = false
            }
        }
    }

    // 是否仍在等待第一帧音频
    private var isFirstFrame = true

    private val txRtcProvider: TRTCProvider? by lazy {
        ProviderManager.getProvider(TRTCProvider::class.java)
    }
    private val bgmProvider: BgmProvider? by lazy {
        ProviderManager.getProvider(BgmProvider::class.java)
    }
    private val audioProvider: AudioProvider? by lazy {
        ProviderManager.getProvider(AudioProvider::class.java)
    }

    override fun enableMic(enable: Boolean) {
        micEnable = enable
        listeners.forEach {
            it.onMicStateChange(micEnable)
        }
    }

    override fun enterRoom(rtcInfo: RtcInfo): Single<Long> {
        // Only SDK type 0, handled by TRTC, is accepted; any other type fails with error code
        // -1000.
        return if (rtcInfo.emRtcSdkType == 0) {
            Logger.info(TAG, "[enterRoom] type:${rtcInfo.emRtcSdkType}")
            if (txRtcProvider != null) {
                // Set before the app id is parsed, so a non-numeric id that fails below still
                // leaves exitRoom routed to the provider.
                currentRtcType = 0
                // The elvis-return inside the argument list exits enterRoom early: strAppId "1400"
                // becomes 1400, while "abc" yields a RoomProcessError that carries the bad id.
                txRtcProvider!!.enterRoom(
                    rtcInfo.strAppId.toIntOrNull()
                        ?: return Single.error(
                            RoomProcessError(
                                -1000,
                                "sdkAppId:${rtcInfo.strAppId}."
                            )
                        ),
                    rtcInfo.strRtcUserId,
                    rtcInfo.strRtcRoomId,
                    rtcInfo.strUserSig,
                    1
                )
            } else {
                return Single
                    .error(RoomProcessError(
                        -1000,
                        "rtc provider is null."
                    ))
            }
        } else {
            Logger.debug(TAG, "[enterRoom] unknown sdk type")
            return Single.error(
                RoomProcessError(
                    -1000,
                    "unknown sdk type."
                )
            )
        }
    }

    override fun exitRoom(): Single<Long> {
        // Without a prior type-0 enterRoom, or with no provider, leaving succeeds immediately with
        // 0.
        return if (currentRtcType == 0) {
            txRtcProvider?.exitRoom()
                ?: return Single.just(0L)
        } else {
            return Single.just(0L)
        }
    }

    override fun sendSEIMessage(message: ByteArray) {
        txRtcProvider?.sendSEIMessage(
            txRtcProvider?.getCurrentAppId() ?: 0,
            txRtcProvider?.getCurrentRoomId() ?: "",
            message
        )
    }

    override fun setAudioAnchorStream(bitmap: Bitmap) {
        // Does nothing unless this device is the anchor and the room type is 3; the bitmap is then
        // passed with DEFAULT_AUDIO_FRAME_FPS as the last argument.
        if (context.isAnchor() && context.roomType() == 3) {
            txRtcProvider?.setVideoMuteImage(
                txRtcProvider?.getCurrentAppId() ?: 0,
                txRtcProvider?.getCurrentRoomId() ?: "",
                bitmap,
                DEFAULT_AUDIO_FRAME_FPS
            )
        }
    }

    override fun setCaptureVolume(volume: Int) {
        val appId = txRtcProvider?.getCurrentAppId() ?: 0
        val roomId = txRtcProvider?.getCurrentRoomId() ?: ""
        txRtcProvider?.setCaptureVolume(appId, roomId, volume)
    }

    override fun isMicEnable() = micEnable

    override fun onAudioFrameReceived(userId: String?) {
        // Compares against the anchor uid rendered as a string; frames from any other user are
        // ignored.
        if (userId == context.anchorUid().toString()) {
            if (isFirstFrame) {
                Logger.verbose(TAG, "[onAudioFrameReceived] setupFirstFrame")
                context.setupFirstFrame(TAG)
                listeners.forEach {
                    it.onFirstAudioFrameReceived()
                }
                isFirstFrame = false
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        txRtcProvider?.addRTCListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        txRtcProvider?.removeRTCListener(this)
    }

    override fun onConnectRoom(retCode: Int, peerUserId: String) {
        // do nothing
    }

    override fun onDisconnectRoom(retCode: Int) {
        // do nothing
    }

    override fun onEnterRoom(isMainRoom: Boolean) {
        if (isMainRoom) {
            Logger.info(TAG, "[onEnterRoom] main room. set audio listener & start capture")
            // Capture starts only on main-room entry, and sub-room events are ignored. Both steps
            // are skipped when the audio provider or its facade is null.
            audioProvider?.audioFacade?.run {
                setFrameCallback(AudioFrameListener())
                start()
            }
            listeners.forEach {
                val roomId = txRtcProvider?.getCurrentRoomId() ?: ""
                it.onEnterRoom(roomId)
            }
        }
    }

    override fun onExitRoom(isMainRoom: Boolean) {
        if (isMainRoom) {
            Logger.info(TAG, "[onEnterRoom] main room. remove audio listener & stop capture")
            audioProvider?.audioFacade?.run {
                setFrameCallback(null)
                stop()
            }
        }
    }

    override fun onPlayAudioFrame(audioFrameBytes: ByteArray?) {
        // The playback path passes 0 and the send path below passes 1 to the same BGM mixing call,
        // with the frame buffer as given, possibly null.
        bgmProvider?.getAndMixDecodedPcm(0, audioFrameBytes)
    }

    override fun onSendAudioFrame(audioFrameBytes: ByteArray?) {
        bgmProvider?.getAndMixDecodedPcm(1, audioFrameBytes)
    }

    override fun onUserAudioAvailable(userId: String?, available: Boolean) {
        // do nothing
    }

    override fun onUserVideoAvailable(userId: String?, available: Boolean) {
        // do nothing
    }
}
