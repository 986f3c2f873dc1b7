/*
 * Declares the real-time audio contract: entering and leaving an RTC room as Singles of Long,
 * sending SEI bytes, setting the still image for an audio anchor stream, controlling the mic and
 * capture volume, and registering RtcListener observers.
 */
package com.lordaren.rif.framework.module.rtc

import android.graphics.Bitmap

import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener

import io.reactivex.Single

import proto_public_webapp.RtcInfo

interface IRtcModule : ListenableModule<RtcListener> {
    fun enterRoom(rtcInfo: RtcInfo): Single<Long>

    fun exitRoom(): Single<Long>

    fun sendSEIMessage(message: ByteArray)

    fun setAudioAnchorStream(bitmap: Bitmap)

    fun enableMic(enable: Boolean)

    fun setCaptureVolume(volume: Int)

    fun isMicEnable(): Boolean

    override fun addListener(listener: RtcListener)

    override fun removeListener(listener: RtcListener)
}
