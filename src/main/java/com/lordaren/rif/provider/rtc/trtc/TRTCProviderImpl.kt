/*
 * Implements the RTC provider on Tencent TRTC by binding one wrapper to each app-and-room key and
 * routing each call to the wrapper bound to that key. The shared main cloud is wrapped on first
 * use and also joins the pool of reusable wrappers. Further sub clouds are created from it when no
 * unbound running wrapper is free. enterRoom hands back a shared SingleSubject that the
 * per-wrapper RoomEventListener later settles from the SDK's enter or error callbacks. Connection,
 * availability and audio-frame events fan out to the inherited listeners, and calls that pass app
 * id 0 fall back to the app id of the last enterRoom.
 */
package com.lordaren.rif.provider.rtc.trtc

import android.content.Context
import android.graphics.Bitmap
import android.opengl.EGL14
import android.os.Bundle
import android.os.SystemClock

import com.tencent.liteav.basic.util.TXCTimeUtil
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.rtc.RtcConfig
import com.lordaren.rif.provider.rtc.RtcError
import com.lordaren.rif.provider.rtc.RtcProviderImpl
import com.lordaren.rif.provider.rtc.trtc.config.TRTCConfig
import com.lordaren.rif.provider.rtc.trtc.wrapper.AudioCallbackFormat
import com.lordaren.rif.provider.rtc.trtc.wrapper.CloudListener
import com.lordaren.rif.provider.rtc.trtc.wrapper.TRTCCloudAction
import com.lordaren.rif.provider.rtc.trtc.wrapper.TRTCCloudWrapper
import com.lordaren.rif.service.log.Logger

import io.reactivex.Single
import io.reactivex.subjects.SingleSubject

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Tencent RTC implementation
 */
class TRTCProviderImpl(context: Context) : RtcProviderImpl<TRTCProvider>(context), TRTCProvider {

    companion object {
        private const val TAG = "TRTCProvider"
        
        /**
         * Matches a signed integer inside square brackets, without the brackets: "enter failed
         * [-100018]" yields "-100018", "[]" yields an empty match, and "[-]" yields "-", which
         * later fails toInt.
         */
        private const val TRTC_ERROR_CODE_FORMAT = "(?<=\\[)-?[0-9]*(?=\\])"
    }

    /**
     * Flipped once by checkAndInitMainWrapper's compareAndSet, so only the first caller wraps and
     * initializes the shared cloud; nothing here resets it.
     */
    private val mainInitialized = AtomicBoolean(false)
    /**
     * Null until checkAndInitMainWrapper runs, so every call made through it before then uses ?.
     * and does nothing.
     */
    private var mainRoomWrapper: TRTCCloudAction? = null

    /**
     * List records sub room AppId_RoomId -> corresponding room wrapper
     */
    private val subRoomMap = ConcurrentHashMap<String, TRTCCloudAction?>()
    /**
     * List stores TRTC instances.
     */
    private val subRoomList = CopyOnWriteArrayList<TRTCCloudAction>()

    /**
     * App id and room id of the most recent enterRoom; methods given targetSdkAppId 0, and
     * exitRoom or setCaptureVolume given an empty roomId, fall back to these.
     */
    private var currentAppId = 0
    private var currentRoomId: String? = null

    /**
     * Pending enter result shared by all enterRoom calls made before it resolves;
     * RoomEventListener settles it once and then nulls it, so the next enterRoom creates a fresh
     * one.
     */
    private var enterSubject: SingleSubject<Long>? = null

    /**
     * The main wrapper is assigned before initTRTCCloud and then appended to subRoomList, which
     * puts it first in line when getSubRoomAction looks for an unbound wrapper for a new room.
     */
    private fun checkAndInitMainWrapper() {
        if (mainInitialized.compareAndSet(false, true)) {
            val trtcCloud = TRTCCloudWrapper(
                TRTCCloud.sharedInstance(context)
            ).also {
                mainRoomWrapper = it
            }
            initTRTCCloud(trtcCloud)
            subRoomList.add(trtcCloud)
        } else {
            Logger.info(TAG, "[onCreate] mainCloud already initialized.")
        }
    }

    /**
     * Sub clouds come from the main cloud, so this returns null until checkAndInitMainWrapper has
     * run.
     */
    private fun createSubCloud(): TRTCCloud? {
        val mainCloud = mainRoomWrapper?.getTRTCCloud()
        Logger.debug(TAG, "[createSubRoom] has mainCloud: ${mainCloud != null}")
        return mainCloud?.createSubCloud()
    }

    /**
     * An existing key binding wins. Otherwise, only when canCreateNew is true, the first wrapper
     * in subRoomList that is bound to no key and reports isRunning is bound and reused; failing
     * that, a new sub cloud is created, wrapped, recorded and initialized. Returns null on a miss
     * with canCreateNew false, or when no sub cloud can be created.
     */
    private fun getSubRoomAction(
        sdkAppId: Int,
        roomId: String,
        canCreateNew: Boolean
    ): TRTCCloudAction? {
        // success -> use corresponding TRTCCloud
        // not found and canCreateNew = true -> create new one
        return if (subRoomMap.containsKey(getSubRoomKey(sdkAppId, roomId))) {
            subRoomMap[getSubRoomKey(sdkAppId, roomId)]
        } else {
            if (canCreateNew) {
                var availableAction: TRTCCloudAction? = null
                // subRoomList keeps a wrapper after exitRoom unbinds it, so a room that has left
                // frees its wrapper for the next new room here.
                for (n in subRoomList) {
                    if (subRoomMap.values.contains(n)) {
                        continue
                    }
                    if (n.isRunning()) {
                        availableAction = n
                        break
                    }
                }

                if (availableAction != null && availableAction.isRunning()) {
                    subRoomMap[getSubRoomKey(sdkAppId, roomId)] = availableAction
                    return availableAction
                }
                Logger.error(TAG, "[createSubRoom] roomId: $roomId")
                // The wrapper is put in the map before initTRTCCloud runs, and the also block's
                // result becomes the method's return value.
                createSubCloud()?.let {
                    TRTCCloudWrapper(it).also { roomCloud ->
                        subRoomList.add(roomCloud)
                        subRoomMap[getSubRoomKey(sdkAppId, roomId)] = roomCloud
                        initTRTCCloud(roomCloud)
                    }
                }
            } else {
                null
            }
        }
    }

    /**
     * Examples: (1400, "room1") gives "1400_room1", and (1400, "") gives "1400_", so an empty room
     * id still forms a key.
     */
    private fun getSubRoomKey(sdkAppId: Int, roomId: String) =
        if (roomId.isNotEmpty()) "${sdkAppId}_${roomId}" else "${sdkAppId}_"

    /**
     * Runs once for each wrapper, main or sub, when it is first created. The encoding and QoS
     * settings read TRTCConfig.getProfile() only from here, so a later profile change does not
     * reach wrappers that already exist.
     */
    private fun initTRTCCloud(trtcCloud: TRTCCloudAction?) {
        Logger.info(TAG, "[initTRTCCloud]")
        trtcCloud?.apply {
            enableCustomAudioCapture(true)
            setMuteAudioVideo(true, true)
            setAudioQuality(0)
            setSpeakerEnabled(false)
            setAppId(0)
        }
        // main stream default params
        setMainStreamParam(trtcCloud)
        // network bandwidth strategy
        setNetworkQosParam(trtcCloud)
        // small stream default params
        setSubStreamParam(trtcCloud)

        // These run after the stream parameters are set. Local audio stays muted here, and
        // onEnterRoom mutes the main wrapper again before it starts capture.
        trtcCloud?.apply {
            setMicEnabled(true)

            setPlayoutVolume(0)

            setAudioRoute(3)

            muteLocalAudio(true)
        }
    }

    /**
     * Takes resolution, fps and bitrate from the current profile, fixes resolution mode at 1 and
     * hands the params to the wrapper; with a null wrapper only the log lines run.
     */
    private fun setMainStreamParam(trtcCloud: TRTCCloudAction?) {
        Logger.info(TAG, "[setMainStreamParam] ")
        //设置主流视频参数
        val config = TRTCConfig.getProfile()
        val param = TRTCCloudDef.TRTCVideoEncParam()
        param.videoResolution = config.getVideoResolution()
        param.videoFps = config.getVideoFps()
        param.videoBitrate = config.getVideoBitrate()
        param.videoResolutionMode = 1
        trtcCloud?.setVideoEncParam(param)
        Logger.info(
            TAG, "[setMainStreamParam], parsms:"
                    + "resolution=" + param.videoResolution
                    + ",videoFps=" + param.videoFps
                    + ",videoBitrate=" + param.videoBitrate
        )
    }

    /**
     * Only control mode and preference are copied from the profile; the other QoS fields keep
     * their defaults.
     */
    private fun setNetworkQosParam(trtcCloud: TRTCCloudAction?) {
        Logger.info(TAG, "[setNetworkQosParam] ")
        //设置网络qos参数
        val config = TRTCConfig.getProfile()
        val param = TRTCCloudDef.TRTCNetworkQosParam()
        param.controlMode = config.getControlMode()
        param.preference = config.getPreference()
        trtcCloud?.setNetworkQos(param)
    }

    /**
     * Same pattern as the main stream, but it uses the profile's sub-stream values and passes them
     * through setVideoEncoding with false.
     */
    private fun setSubStreamParam(trtcCloud: TRTCCloudAction?) {
        Logger.info(TAG, "[setSmallSteam] ")
        val config = TRTCConfig.getProfile()
        //设置大小流视频参数
        val subParam = TRTCCloudDef.TRTCVideoEncParam()
        subParam.videoResolution = config.getSubVideoResolution()
        subParam.videoFps = config.getSubVideoFps()
        subParam.videoBitrate = config.getSubVideoBitrate()
        subParam.videoResolutionMode = 1
        trtcCloud?.setVideoEncoding(false, subParam)

        trtcCloud?.setVideoMode(0)
    }

    /**
     * Set room role
     */
    override fun changeUserRole(targetSdkAppId: Int, roomId: String, role: Int) {
        // Acts only on the main wrapper, whatever targetSdkAppId and roomId are; the role value
        // goes straight to setVideoQuality.
        checkAndInitMainWrapper()

        mainRoomWrapper?.setVideoQuality(role)
    }

    /**
     * Connects the main room to the peer room.
     */
    override fun connectRoom(
        targetSdkAppId: Int,
        roomId: String,
        peerRoomId: String,
        peerUserId: String,
    ) {
        // Always uses the main wrapper and ignores targetSdkAppId and roomId; only the peer room
        // and peer user reach login.
        checkAndInitMainWrapper()
        mainRoomWrapper?.login(peerRoomId, peerUserId)
    }

    /**
     * Disconnects the main room from the peer room.
     */
    override fun disconnectRoom(targetSdkAppId: Int, peerRoomId: String) {
        // Calls destroy on the main wrapper whatever peerRoomId is; the map and list entries for
        // that wrapper stay as they are.
        checkAndInitMainWrapper()
        mainRoomWrapper?.destroy()
    }

    /**
     * Uses only an existing binding and never creates one, so an unknown room does nothing; enable
     * goes to muteRemoteVideo along with 100.
     */
    override fun enableAEC(targetSdkAppId: Int, roomId: String, enable: Boolean) {
        getSubRoomAction(
            if (targetSdkAppId == 0) currentAppId else targetSdkAppId,
            roomId,
            false
        )?.muteRemoteVideo(enable, 100)
    }

    /**
     * Returns Single.just(0L) when the wrapper had already reached ENTERED before this call, and
     * otherwise returns the shared enterSubject. That subject resolves with the SDK's positive
     * result or fails with RtcError. Example: targetSdkAppId 0 with no RtcConfig gives rtcAppId 0
     * and the key "0_room1".
     */
    override fun enterRoom(
        targetSdkAppId: Int, userId: String, roomId: String, userSig: String,
        role: Int
    ): Single<Long> {
        checkAndInitMainWrapper()
        // 0 means use the configured app id; a missing config or a missing app id falls back to 0.
        val rtcAppId =
            if (targetSdkAppId == 0) ConfigManager.getConfig(RtcConfig::class.java)?.getRtcAppId()
                ?: 0 else targetSdkAppId

        Logger.info(TAG, "[enterRoom] $userId enter $rtcAppId-$roomId, role:$role")

        val params = TRTCCloudDef.TRTCParams()
        params.sdkAppId = rtcAppId
        params.strRoomId = roomId
        params.userId = userId
        // Only role 1 maps to anchor; every other value, such as 0 or 2, joins as audience.
        params.role = if (role == 1) {
            TRTCCloudDef.TRTCRoleAnchor
        } else {
            TRTCCloudDef.TRTCRoleAudience
        }
        params.userSig = userSig
        // A subject left by an enterRoom that has not resolved yet is reused, so callers of
        // overlapping enters all see the same outcome.
        if (enterSubject == null) {
            enterSubject = SingleSubject.create()
        }
        // These are recorded before the lookup, so later calls that pass app id 0 route to this
        // room even if entering fails.
        currentAppId = rtcAppId
        currentRoomId = roomId

        // This may bind a reused or a new wrapper. A fresh RoomEventListener is attached on every
        // call, so its weak reference points at the wrapper actually used.
        var trtcCloudAction: TRTCCloudAction? =
            getSubRoomAction(rtcAppId, roomId, true)
        subRoomMap[getSubRoomKey(rtcAppId, roomId)] = trtcCloudAction
        trtcCloudAction?.setDelegate(RoomEventListener(trtcCloudAction))
        trtcCloudAction?.setListener(audioFrameListener)
        trtcCloudAction?.setAudioListener(voiceVolumeListener)

        // Read before enterRoom is issued, so the repeat-enter shortcut below depends only on the
        // ENTERED status set by an earlier onEnterRoom.
        val cloudState = trtcCloudAction?.getStatus() ?: TRTCCloudAction.TRTCStatus.IDLE
        // 提前关闭自己的主路声音播放
        trtcCloudAction?.setMuteAudioVideo(true, true)

        //进入房间, 以直播房间进入
        trtcCloudAction?.enterRoom(params, 1)
        return if (cloudState == TRTCCloudAction.TRTCStatus.ENTERED) {
            // repeat enter ok.
            Single.just(0L)
        } else {
            enterSubject!!
        }
    }

    /**
     * Looks up without creating. On a hit the wrapper leaves the room, listeners learn whether it
     * was the main wrapper, and the key is unbound while the wrapper stays in subRoomList for
     * reuse. The result is 0 if the wrapper then reports EXITING, otherwise the milliseconds spent
     * in a further exitRoom call, which is near 0 when no wrapper was found.
     */
    override fun exitRoom(targetSdkAppId: Int, roomId: String): Single<Long> {
        Logger.info(
            TAG,
            "[exitRoom] ${targetSdkAppId}_$roomId"
        )
        val rtcAppId = if (targetSdkAppId == 0) currentAppId else targetSdkAppId
        // Unlike most methods here, an empty roomId falls back to currentRoomId; if none is
        // recorded, the key ends at the underscore.
        val user = if (roomId.isEmpty()) currentRoomId ?: "" else roomId
        val trtcCloudAction = getSubRoomAction(rtcAppId, user, false)

        if (trtcCloudAction != null) {
            trtcCloudAction.exitRoom()
            listeners.forEach {
                it.onExitRoom(trtcCloudAction == mainRoomWrapper)
            }
            subRoomMap.remove(getSubRoomKey(rtcAppId, user))
        }
        val cloudState = trtcCloudAction?.getStatus() ?: TRTCCloudAction.TRTCStatus.IDLE
        return if (cloudState == TRTCCloudAction.TRTCStatus.EXITING) {
            Single.just(0L)
        } else {
            // start count after action of user own.
            val elapse = SystemClock.uptimeMillis()
            trtcCloudAction?.exitRoom()
            Single.just(SystemClock.uptimeMillis() - elapse)
        }
    }

    override fun getCurrentAppId(): Int {
        return currentAppId
    }

    override fun getCurrentRoomId(): String? {
        return currentRoomId
    }

    /**
     * Uses the same millisecond PTS clock that stamps frames in sendCustomAudioData, so callers
     * can compare their times with sent audio.
     */
    override fun getRtcTimestamp(): Long {
        return TXCTimeUtil.generatePtsMS()
    }

    override fun muteRemoteUser(targetSdkAppId: Int, roomId: String, userId: String, mute: Boolean) {
        val rtcAppId = if (targetSdkAppId == 0) currentAppId else targetSdkAppId
        getSubRoomAction(rtcAppId, roomId, false)?.setRemoteVideoUser(userId, mute)
    }

    /**
     * Drops the data when no wrapper is bound to the key. Frames are tagged as 2-channel 48000 Hz,
     * which matches the callback format that onEnterRoom sets up.
     */
    override fun sendCustomAudioData(targetSdkAppId: Int, roomId: String, audioData: ByteArray) {
        val rtcAppId = if (targetSdkAppId == 0) currentAppId else targetSdkAppId
        val frameData = TRTCCloudDef.TRTCAudioFrame()
        frameData.data = audioData
        frameData.channel = 2
        frameData.sampleRate = 48000
        frameData.timestamp = TXCTimeUtil.generatePtsMS()
        getSubRoomAction(rtcAppId, roomId, false)?.sendCustomAudioData(frameData)
    }

    /**
     * Must be called on the thread whose current EGL context owns textureId, because the frame
     * carries whatever EGL14.eglGetCurrentContext returns on the calling thread. The frame is
     * built even when no wrapper is bound and is then discarded.
     */
    override fun sendCustomVideoData(
        targetSdkAppId: Int,
        roomId: String,
        textureId: Int,
        width: Int,
        height: Int
    ) {
        val roomCloud: TRTCCloudAction? =
            getSubRoomAction(if (targetSdkAppId == 0) currentAppId else targetSdkAppId, roomId, false)
        val frame = TRTCCloudDef.TRTCVideoFrame()
        frame.texture = TRTCCloudDef.TRTCTexture().apply {
            this.textureId = textureId
            eglContext14 = EGL14.eglGetCurrentContext()
        }
        frame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE
        frame.pixelFormat = 2
        frame.width = width
        frame.height = height
        roomCloud?.sendCustomVideoData(frame)
    }

    /**
     * Sends msg only through an already bound wrapper, with 1 as the second argument; unknown
     * rooms drop it.
     */
    override fun sendSEIMessage(targetSdkAppId: Int, roomId: String, msg: ByteArray) {
        getSubRoomAction(
            if (targetSdkAppId == 0) currentAppId else targetSdkAppId,
            roomId,
            false
        )?.sendSEIMessage(msg, 1)
    }

    /**
     * As in exitRoom, an empty roomId resolves to currentRoomId before the lookup.
     */
    override fun setCaptureVolume(targetSdkAppId: Int, roomId: String, volume: Int) {
        val rtcAppId = if (targetSdkAppId == 0) currentAppId else targetSdkAppId
        val user = if (roomId.isEmpty()) currentRoomId ?: "" else roomId
        getSubRoomAction(rtcAppId, user, false)?.setCaptureVolume(volume)
    }

    /**
     * Only the main wrapper gets a mute image; a sub room's wrapper is skipped, and with no
     * binding nothing is sent.
     */
    override fun setVideoMuteImage(
        targetSdkAppId: Int,
        roomId: String,
        bitmap: Bitmap,
        fps: Int
    ) {
        val roomCloud = getSubRoomAction(
            if (targetSdkAppId == 0) currentAppId else targetSdkAppId,
            roomId, false
        )
        if (roomCloud == mainRoomWrapper) {
            Logger.info(TAG, "[setVideoMuteImage] fps:$fps")
            roomCloud?.setVideoMuteImage(bitmap, fps)
        }
    }

    /**
     * Attached by enterRoom to one wrapper. It forwards SDK events to listeners, settles the
     * provider's shared enterSubject and marks its wrapper ENTERED.
     */
    inner class RoomEventListener(trtcCloudAction: TRTCCloudAction?) : CloudListener() {

        /**
         * Weak, so this listener does not keep the wrapper alive. If get() returns null, the
         * status update is skipped and the main-wrapper check is false unless mainRoomWrapper is
         * also null.
         */
        private val actionRef = WeakReference(trtcCloudAction)

        /**
         * A null eventName is passed on as an empty string.
         */
        override fun onConnect(eventName: String?, eventCode: Int, msg: String?) {
            super.onConnect(eventName, eventCode, msg)
            listeners.forEach {
                it.onConnectRoom(eventCode, eventName ?: "")
            }
        }

        override fun onDisconnect(eventCode: Int, msg: String?) {
            super.onDisconnect(eventCode, msg)
            listeners.forEach {
                it.onDisconnectRoom(eventCode)
            }
        }

        /**
         * result > 0 resolves enterSubject with result and clears it. result <= 0 fails it with
         * RtcError(result, "") and clears it, except for -3301, which leaves it pending for
         * onError to settle. Example: -100 fails with code -100, and 0 also counts as failure.
         */
        override fun onEnterRoom(result: Long) {
            super.onEnterRoom(result)

            if (enterSubject == null) {
                Logger.error(TAG, "[onEnterRoom] enterSubject is NULL! Check your process.")
            }
            if (result > 0) {
                // result > 0 means the room was entered.
                actionRef.get()?.setStatus(TRTCCloudAction.TRTCStatus.ENTERED)
                enterSubject?.onSuccess(result)
                enterSubject = null
                // Capture starts only for the main wrapper: 2 channels at 48000 Hz and 960 samples
                // per call, which is 20 ms of audio per callback.
                if (actionRef.get() == mainRoomWrapper) {
                    Logger.info(TAG, "[onEnterRoom] start capture")
                    val audioCallbackFormat = AudioCallbackFormat().apply {
                        channelCount = 2
                        sampleRate = 48000
                        samplesPerCall = 960
                    }
                    mainRoomWrapper?.apply {
                        // 静音,不接受音频采集回调
                        muteLocalAudio(true)

                        startLocalPreview(audioCallbackFormat)

                        setRenderMode(audioCallbackFormat)

                        getCapability(audioCallbackFormat)
                    }
                }
                // Listeners hear only about success; failures reach callers through enterSubject
                // alone.
                listeners.forEach {
                    it.onEnterRoom(actionRef.get() == mainRoomWrapper)
                }
            } else if (enterSubject != null) {
                val errcode = result.toInt()
                if (errcode == -3301) {
                    // ignore.
                    return
                }
                enterSubject?.onError(
                    RtcError(
                        errcode,
                        ""
                    )
                )
                enterSubject = null
            }
        }

        /**
         * sdk error callback
         * [onError] is used for notifying error msg
         */
        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            Logger.error(TAG, "[onError] $errCode-$errMsg")
            super.onError(errCode, errMsg, extraInfo)
            // Handles only error -3301 while an enter is pending; any other error is just logged.
            // Because onEnterRoom skips -3301, the subject is settled here.
            if (enterSubject == null || errCode != -3301) {
                return
            }
            // When errMsg holds a bracketed number, it becomes the error code: "failed [-100018]"
            // fails the subject with -100018. An empty match goes to the fallback, and an
            // unparsable one such as "-" is logged and then also falls back.
            errMsg?.apply {
                Regex(TRTC_ERROR_CODE_FORMAT).find(this)?.value
                    ?.takeIf { it.isNotEmpty() }?.apply {
                        try {
                            Logger.info(TAG, "[onError] result : ${this.toInt()}")
                            enterSubject?.onError(
                                RtcError(
                                    this.toInt(),
                                    ""
                                )
                            )
                            // enterSubject is cleared here once the bracketed code parsed; the
                            // fallback below clears it too.
                            enterSubject = null
                            return
                        } catch (e: NumberFormatException) {
                            Logger.error(TAG, "[onError] parse error code, resultStr: $this, error: $e")
                        }
                    }
            }
            // Fallback when errMsg is null, has no bracketed code or cannot be parsed: the raw
            // errCode and errMsg are used.
            val e = RtcError(errCode, errMsg)
            enterSubject?.onError(e)
            enterSubject = null
        }

        /**
         * Forwarded unchanged to every listener, including a null userId.
         */
        override fun onUserAudioAvailable2(userId: String?, available: Boolean) {
            super.onUserAudioAvailable2(userId, available)
            listeners.forEach {
                it.onUserAudioAvailable(userId, available)
            }
        }

        override fun onUserVideoAvailable2(userId: String, flag: Boolean) {
            super.onUserVideoAvailable2(userId, flag)
            listeners.forEach {
                it.onUserVideoAvailable(userId, flag)
            }
        }
    }

    /**
     * Shared by every wrapper through setListener in enterRoom. Remote frames report only the
     * sender's id, while processed local frames and mixed playback frames pass their raw data, or
     * null for a null frame.
     */
    private val audioFrameListener = object : CloudListener.AudioFrameCallback {
        override fun onRemoteUserAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?, userId: String?) {
            listeners.forEach {
                it.onAudioFrameReceived(userId)
            }
        }

        override fun onLocalProcessedAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?) {
            listeners.forEach {
                it.onSendAudioFrame(frame?.data)
            }
        }

        override fun onMixedPlayAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?) {
            listeners.forEach {
                it.onPlayAudioFrame(frame?.data)
            }
        }

        // Raw captured frames and the fully mixed frame are not forwarded.
        override fun onCapturedRawAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?) {
        }

        override fun onMixedAllAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?) {
        }
    }

    /**
     * Shared by every wrapper through setAudioListener, so volume reports are discarded.
     */
    private val voiceVolumeListener = NoOpVoiceVolumeListener()
}
