/*
 * Wraps a TRTCCloud instance behind one set of calls for configuration and room control.
 * Configuration covers app id, role, video mode, quality, QoS and encoding. Room control covers
 * login and entering or exiting a room. It also handles local and remote mute, audio route,
 * volumes, custom audio and video frames, SEI, and callback registration. A TRTCStatus value, set
 * and read through setStatus and getStatus, records where the room lifecycle stands. destroy ends
 * the wrapper's use.
 */
package com.lordaren.rif.provider.rtc.trtc.wrapper

import android.graphics.Bitmap
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef

interface TRTCCloudAction {
    fun setAppId(appId: Int)
    /**
     * The status is stored through the wrapper so that callers can check it before entering or
     * exiting.
     */
    fun setStatus(status: TRTCStatus)
    fun getStatus(): TRTCStatus
    /**
     * May return null, so callers must handle having no cloud instance.
     */
    fun getTRTCCloud(): TRTCCloud?
    fun setRole(role: Int)
    fun setVideoMode(videoMode: Int)
    fun setVideoQuality(videoQuality: Int)
    fun setAudioQuality(audioQuality: Int)
    fun setNetworkQos(networkQosParam: TRTCCloudDef.TRTCNetworkQosParam)
    fun enableCustomAudioCapture(enable: Boolean)
    fun setVideoEncoding(beauty: Boolean, videoParam: TRTCCloudDef.TRTCVideoEncParam?)
    fun muteLocalAudio(muted: Boolean)
    /**
     * One call sets the audio mute flag and a separate video mute flag.
     */
    fun setMuteAudioVideo(muted: Boolean, muteVideo: Boolean)
    fun muteRemoteVideo(mute: Boolean, streamType: Int)
    fun login(userId: String, userSig: String)
    fun enterRoom(roomParams: TRTCCloudDef.TRTCParams?, videoMode: Int)
    fun sendCustomAudioData(audioFrame: TRTCCloudDef.TRTCAudioFrame)
    fun setMicEnabled(enabled: Boolean)
    fun setSpeakerEnabled(enabled: Boolean)
    fun sendCustomVideoData(videoFrame: TRTCCloudDef.TRTCVideoFrame)
    /**
     * The result is an Int, unlike most setters here.
     */
    fun setRenderMode(format: AudioCallbackFormat): Int
    fun setVideoMuteImage(picImg: Bitmap, fps: Int)
    fun getCapability(format: AudioCallbackFormat): Int
    fun setAudioRoute(route: Int)
    fun setDelegate(listener: CloudListener)
    fun destroy()
    fun setRemoteVideoUser(userId: String?, enable: Boolean)
    fun setCaptureVolume(volume: Int)
    fun setPlayoutVolume(volume: Int)
    fun startLocalPreview(format: AudioCallbackFormat): Int
    fun exitRoom()
    fun isRunning(): Boolean
    /**
     * The Boolean result reports whether the send was accepted; repeatCount is passed through with
     * the data.
     */
    fun sendSEIMessage(data: ByteArray?, repeatCount: Int): Boolean
    fun setVideoEncParam(param: TRTCCloudDef.TRTCVideoEncParam)
    fun setListener(audioFrameListener: CloudListener.AudioFrameCallback)
    fun setAudioListener(volumeCallback: CloudListener.VoiceVolumeCallback)
    /**
     * Lifecycle states: IDLE, ENTERING, then ENTERED or ENTERED_FAILED, and EXITING on the way
     * out.
     */
    enum class TRTCStatus {
        IDLE, ENTERING, ENTERED, ENTERED_FAILED, EXITING
    }
}
