/*
 * Wraps one TRTCCloud and forwards the room calls to it. Two listeners, registered in init, pass
 * the client's events on: room and connection events go to the CloudListener delegate, volumes go
 * to the volume callback, and audio frames go to the frame callback. status goes from IDLE to
 * ENTERING on enterRoom, then to ENTERED or ENTERED_FAILED on the client's enter event, to EXITING
 * on exitRoom, and back to IDLE on the exit event. Role, mute, capture and playout volume, audio
 * route, custom audio and SEI data are passed to the client; other settings are held in fields.
 */
package com.lordaren.rif.provider.rtc.trtc.wrapper

import android.graphics.Bitmap
import android.os.Bundle
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.lordaren.rif.service.log.Logger
import java.util.ArrayList
import java.util.Collections

/**
 * One room of the real-time audio/video client: keeps the room's status and settings, hands the
 * calls to its [TRTCCloud] and turns the client's events into the [CloudListener]'s.
 */
class TRTCCloudWrapper(private val cloud: TRTCCloud?) : TRTCCloudAction {

    companion object {
        private const val TAG = "TRTCCloudWrapper"
    }

    /**
     * Volatile so that a write on one thread, such as inside a client callback, is seen by
     * getStatus and exitRoom on another.
     */
    @Volatile
    private var status = TRTCCloudAction.TRTCStatus.IDLE
    private var appId = 0
    private var role = TRTCCloudDef.TRTCRoleAudience
    private var videoMode = 0
    private var audioQuality = 0
    private var customAudioCapture = false
    private var micEnabled = true
    private var speakerEnabled = true
    private var videoParam: TRTCCloudDef.TRTCVideoEncParam? = null
    private var subVideoParam: TRTCCloudDef.TRTCVideoEncParam? = null
    private var networkQosParam: TRTCCloudDef.TRTCNetworkQosParam? = null
    private var muteImage: Bitmap? = null
    private var delegate: CloudListener? = null
    private var audioFrameCallback: CloudListener.AudioFrameCallback? = null
    private var volumeCallback: CloudListener.VoiceVolumeCallback? = null
    /**
     * Holds the users whose remote audio frames are kept from audioFrameCallback. It is a
     * synchronized set because setRemoteVideoUser and the frame listener may run on different
     * threads.
     */
    private val mutedRemoteUsers: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    /**
     * Each event is passed on only when delegate or volumeCallback is set at that moment;
     * otherwise it is dropped.
     */
    private val cloudListener = object : TRTCCloudListener() {
        override fun onEnterRoom(result: Long) {
            // A positive result counts as entered, and zero or a negative value counts as failed.
            // For example, result 1200 gives ENTERED and result -1 gives ENTERED_FAILED.
            status = if (result > 0) TRTCCloudAction.TRTCStatus.ENTERED else TRTCCloudAction.TRTCStatus.ENTERED_FAILED
            delegate?.onEnterRoom(result)
        }

        override fun onExitRoom(reason: Int) {
            // Any exit reason resets status to IDLE, so a later exitRoom returns without calling
            // the client until the next enterRoom.
            status = TRTCCloudAction.TRTCStatus.IDLE
        }

        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            delegate?.onError(errCode, errMsg, extraInfo)
        }

        override fun onUserAudioAvailable(userId: String?, available: Boolean) {
            delegate?.onUserAudioAvailable2(userId, available)
        }

        override fun onUserVideoAvailable(userId: String?, available: Boolean) {
            // A null user id is passed on as an empty string, because onUserVideoAvailable2 takes
            // a non-null String.
            delegate?.onUserVideoAvailable2(userId ?: "", available)
        }

        override fun onConnectOtherRoom(userId: String?, errCode: Int, errMsg: String?) {
            delegate?.onConnect(userId, errCode, errMsg)
        }

        override fun onDisConnectOtherRoom(errCode: Int, errMsg: String?) {
            delegate?.onDisconnect(errCode, errMsg)
        }

        override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?, totalVolume: Int) {
            volumeCallback?.onUserVoiceVolume(userVolumes, totalVolume)
        }
    }

    /**
     * Passes each kind of audio frame to audioFrameCallback as it arrives. Remote frames first go
     * through the mutedRemoteUsers check.
     */
    private val frameListener = object : TRTCCloudListener.TRTCAudioFrameListener {
        override fun onCapturedRawAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?) {
            audioFrameCallback?.onCapturedRawAudioFrame(frame)
        }

        override fun onLocalProcessedAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?) {
            audioFrameCallback?.onLocalProcessedAudioFrame(frame)
        }

        override fun onRemoteUserAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?, userId: String?) {
            // Frames of a user added with setRemoteVideoUser(userId, true) are dropped here. A
            // frame with a null user id is passed through.
            if (userId == null || !mutedRemoteUsers.contains(userId)) {
                audioFrameCallback?.onRemoteUserAudioFrame(frame, userId)
            }
        }

        override fun onMixedPlayAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?) {
            audioFrameCallback?.onMixedPlayAudioFrame(frame)
        }

        override fun onMixedAllAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?) {
            audioFrameCallback?.onMixedAllAudioFrame(frame)
        }
    }

    init {
        // Both listeners are registered when the object is built, so events can arrive before
        // setDelegate, setListener or setAudioListener. Until those are called, the null checks
        // drop the events.
        cloud?.setListener(cloudListener)
        cloud?.setAudioFrameListener(frameListener)
    }

    override fun setAppId(appId: Int) {
        this.appId = appId
    }

    override fun setStatus(status: TRTCCloudAction.TRTCStatus) {
        this.status = status
    }

    override fun getStatus(): TRTCCloudAction.TRTCStatus = status

    override fun getTRTCCloud(): TRTCCloud? = cloud

    override fun setRole(role: Int) {
        this.role = role
        // The role is recorded and also switched on the live client at once.
        cloud?.switchRole(role)
    }

    override fun setVideoMode(videoMode: Int) {
        this.videoMode = videoMode
    }

    /** The room's role: 1 is the anchor, any other value the audience. */
    override fun setVideoQuality(videoQuality: Int) {
        setRole(if (videoQuality == 1) TRTCCloudDef.TRTCRoleAnchor else TRTCCloudDef.TRTCRoleAudience)
    }

    override fun setAudioQuality(audioQuality: Int) {
        this.audioQuality = audioQuality
    }

    override fun setNetworkQos(networkQosParam: TRTCCloudDef.TRTCNetworkQosParam) {
        this.networkQosParam = networkQosParam
    }

    override fun enableCustomAudioCapture(enable: Boolean) {
        customAudioCapture = enable
    }

    override fun setVideoEncoding(beauty: Boolean, videoParam: TRTCCloudDef.TRTCVideoEncParam?) {
        subVideoParam = videoParam
    }

    override fun muteLocalAudio(muted: Boolean) {
        cloud?.muteLocalAudio(muted)
    }

    override fun setMuteAudioVideo(muted: Boolean, muteVideo: Boolean) {
        cloud?.muteLocalAudio(muted)
    }

    override fun muteRemoteVideo(mute: Boolean, streamType: Int) {
        Logger.info(TAG, "[muteRemoteVideo] mute:$mute, streamType:$streamType")
    }

    /** Links this room to another one (PK): [userId] is the peer room, [userSig] its user. */
    override fun login(userId: String, userSig: String) {
        cloud?.connectOtherRoom("{\"strRoomId\":\"$userId\",\"userId\":\"$userSig\"}")
    }

    override fun enterRoom(roomParams: TRTCCloudDef.TRTCParams?, videoMode: Int) {
        // With null params nothing changes: videoMode, role and status keep their values and no
        // room is entered.
        if (roomParams == null) {
            return
        }
        this.videoMode = videoMode
        role = roomParams.role
        // ENTERING is set before the client call. An enter event that fires during the call
        // therefore sets the final status, and this line does not overwrite it.
        status = TRTCCloudAction.TRTCStatus.ENTERING
        cloud?.enterRoom(roomParams, videoMode)
    }

    override fun sendCustomAudioData(audioFrame: TRTCCloudDef.TRTCAudioFrame) {
        // A frame reaches the client only after enableCustomAudioCapture(true) and while the mic
        // is enabled. Otherwise it is dropped without an error.
        if (customAudioCapture && micEnabled) {
            cloud?.sendCustomAudioData(audioFrame)
        }
    }

    override fun setMicEnabled(enabled: Boolean) {
        micEnabled = enabled
    }

    override fun setSpeakerEnabled(enabled: Boolean) {
        speakerEnabled = enabled
    }

    override fun sendCustomVideoData(videoFrame: TRTCCloudDef.TRTCVideoFrame) {
        // no video travels through the stand-in client
    }

    override fun setRenderMode(format: AudioCallbackFormat): Int = 0

    override fun setVideoMuteImage(picImg: Bitmap, fps: Int) {
        muteImage = picImg
    }

    override fun getCapability(format: AudioCallbackFormat): Int = 0

    override fun setAudioRoute(route: Int) {
        cloud?.setAudioRoute(route)
    }

    override fun setDelegate(listener: CloudListener) {
        delegate = listener
    }

    /** Leaves the linked room. */
    override fun destroy() {
        cloud?.disconnectOtherRoom()
    }

    override fun setRemoteVideoUser(userId: String?, enable: Boolean) {
        if (userId == null) return
        // With enable true, userId is added to mutedRemoteUsers and its audio frames stop reaching
        // audioFrameCallback; with false, it is removed. A null id changes nothing.
        if (enable) mutedRemoteUsers.add(userId) else mutedRemoteUsers.remove(userId)
    }

    override fun setCaptureVolume(volume: Int) {
        cloud?.setAudioCaptureVolume(volume)
    }

    override fun setPlayoutVolume(volume: Int) {
        cloud?.setAudioPlayoutVolume(volume)
    }

    override fun startLocalPreview(format: AudioCallbackFormat): Int = 0

    override fun exitRoom() {
        // exitRoom does nothing before entering or when called a second time. Only a status other
        // than IDLE or EXITING reaches the client, and the exit event later returns status to
        // IDLE.
        if (status == TRTCCloudAction.TRTCStatus.IDLE || status == TRTCCloudAction.TRTCStatus.EXITING) {
            return
        }
        status = TRTCCloudAction.TRTCStatus.EXITING
        cloud?.exitRoom()
    }

    /** True while the client behind this room is alive. */
    override fun isRunning(): Boolean = cloud != null

    /**
     * Without a client this returns false, as it would for a failed send.
     */
    override fun sendSEIMessage(data: ByteArray?, repeatCount: Int): Boolean =
        cloud?.sendSEIMsg(data, repeatCount) ?: false

    override fun setVideoEncParam(param: TRTCCloudDef.TRTCVideoEncParam) {
        videoParam = param
    }

    override fun setListener(audioFrameListener: CloudListener.AudioFrameCallback) {
        audioFrameCallback = audioFrameListener
    }

    override fun setAudioListener(volumeCallback: CloudListener.VoiceVolumeCallback) {
        this.volumeCallback = volumeCallback
    }
}
