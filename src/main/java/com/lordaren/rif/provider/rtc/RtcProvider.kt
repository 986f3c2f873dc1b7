/*
 * Declares the room-level RTC contract that callers use. It covers entering and exiting a room
 * (both return a Single of Long), linking to and unlinking from a peer room for PK, and muting a
 * remote user in one direction. It also covers switching role, sending SEI, and controlling
 * capture volume, the mute image, AEC and custom audio and video. Nearly every call takes a
 * targetSdkAppId and a roomId, so one provider can address more than one room. Events go to
 * RtcListener2 instances that register through the add and remove methods.
 */
package com.lordaren.rif.provider.rtc

import android.graphics.Bitmap
import com.lordaren.rif.provider.BaseProvider2
import io.reactivex.Single

interface RtcProvider : BaseProvider2 {

    /**
     * These values are the role argument for enterRoom and changeUserRole: 0 for a guest and 1 for
     * an uploader.
     */
    companion object {
        // 角色: 观众
        const val ENTER_ROLE_GUEST = 0
        // 角色: 主播
        const val ENTER_ROLE_UPLOADER = 1
    }

    /**
     * 获取当前房间SDKAPPID
     */
    fun getCurrentAppId(): Int

    /**
     * 获取当前房间ID
     */
    fun getCurrentRoomId(): String?

    /**
     * 获取SDK时间戳
     */
    fun getRtcTimestamp(): Long

    /**
     * Rtc房间登录
     */
    fun enterRoom(
        targetSdkAppId: Int,
        userId: String,
        roomId: String,
        userSig: String,
        role: Int
    ): Single<Long>

    /**
     * 退出Rtc房间
     */
    fun exitRoom(targetSdkAppId: Int = 0, roomId: String = ""): Single<Long>

    /**
     * PK连线
     */
    fun connectRoom(
        targetSdkAppId: Int,
        roomId: String,
        peerRoomId: String,
        peerUserId: String
    )

    /**
     * PK断开连线
     */
    fun disconnectRoom(targetSdkAppId: Int, peerRoomId: String)

    /**
     * PK时单向静音其他房间
     */
    fun muteRemoteUser(
        targetSdkAppId: Int,
        roomId: String,
        userId: String,
        mute: Boolean
    )

    /**
     * 切换观众或主播
     */
    fun changeUserRole(targetSdkAppId: Int, roomId: String, role: Int)

    /**
     * Implementations notify registered listeners; RtcProviderImpl keeps each one at most once.
     */
    fun addRTCListener(listener: RtcListener2)
    fun removeRTCListener(listener: RtcListener2)

    /**
     * 发送SEI
     */
    fun sendSEIMessage(targetSdkAppId: Int, roomId: String, msg: ByteArray)

    /**
     * 主动降低镜头调集音量
     */
    fun setCaptureVolume(targetSdkAppId: Int, roomId: String, volume: Int)

    /**
     * 静音模式设置图片
     */
    fun setVideoMuteImage(targetSdkAppId: Int, roomId: String, bitmap: Bitmap, fps: Int)

    /**
     * Toggles AEC for the room chosen by the app id and room id.
     */
    fun enableAEC(targetSdkAppId: Int, roomId: String, enable: Boolean)

    /**
     * Audio arrives as raw bytes and is handed over without a format argument.
     */
    fun sendCustomAudioData(targetSdkAppId: Int, roomId: String, audioData: ByteArray)
    /**
     * Video arrives as a texture id plus its size, not as a byte buffer.
     */
    fun sendCustomVideoData(targetSdkAppId: Int, roomId: String, textureId: Int, width: Int, height: Int)
}
