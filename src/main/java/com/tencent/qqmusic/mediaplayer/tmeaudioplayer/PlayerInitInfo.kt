/*
 * Bundles what a player needs at start. The data source and listener are required constructor
 * arguments, and the other settings are plain mutable properties with defaults set after
 * construction. The custom setters only assign the field.
 */
package com.tencent.qqmusic.mediaplayer.tmeaudioplayer

import android.os.Bundle

import com.tencent.qqmusic.mediaplayer.AudioOutputType
import com.tencent.qqmusic.mediaplayer.QMThreadExecutor
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource

class PlayerInitInfo(

        val dataSource: IDataSource,

        val playerListener: ITMEAudioPlayerListener) {

    /**
     * Stays null unless set.
     */
    var executor: QMThreadExecutor? = null
        set(value) {
            field = value
        }

    var useMediaPlayer: Boolean = false
        set(value) {
            field = value
        }

    var useMediaCodec: Boolean = false
        set(value) {
            field = value
        }

    /**
     * Output defaults to AudioTrack, and playWhenReady below defaults to true.
     */
    var audioOutputType: AudioOutputType = AudioOutputType.TYPE_AUDIO_TRACK
        set(value) {
            field = value
        }

    var extra: Bundle? = null
        set(value) {
            field = value
        }

    var playWhenReady: Boolean = true
        set(value) {
            field = value
        }

    /**
     * The default is -1, and nothing in this class checks the value.
     */
    var initSeekPositionMs: Long = -1L
        set(value) {
            field = value
        }

    var decodeParameters: MutableMap<Int, Int>? = null
        set(value) {
            field = value
        }

    var priorityFloatOutput: Boolean = false
        set(value) {
            field = value
        }

    /**
     * Leaves out playerListener, extra and decodeParameters.
     */
    override fun toString(): String {
        return "dataSource = $dataSource executor = $executor useMediaPlayer = $useMediaPlayer " +
                "useMediaCodec = $useMediaCodec audioOutputType = $audioOutputType playWhenReady = $playWhenReady " +
                "initSeekPositionMs = $initSeekPositionMs priorityFloatOutput = $priorityFloatOutput"
    }
}
