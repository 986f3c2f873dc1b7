/*
 * Declares a background-music pipeline. Decoded PCM is pushed in and buffered, then pulled out
 * frame by frame to be mixed into another stream. It also covers start, stop, volume, listeners
 * and queue clearing.
 */
package com.lordaren.rif.provider.bgm

import com.lordaren.rif.provider.BaseProvider2

interface BgmProvider : BaseProvider2 {
    fun getPlayOffset(): Long
    fun reset()
    fun start()
    fun stop()
    fun hasDataToPlay(): Boolean
    fun putDecodePcm(decodedData: ByteArray, sampleRate: Int, channels: Int)
    fun addBgmListener(listener: BgmListener)
    fun removeBgmListener(listener: BgmListener)
    fun addEmptyDataToSendQueue()
    fun getAndMixDecodedPcm(@BgmType type: Int, byteToMix: ByteArray?): ByteArray
    fun clearQueue()
    fun setVolume(volume: Int)
    fun getVolume(): Int
}
