/*
 * Callbacks for room entry, the first received audio frame, and microphone toggling.
 */
package com.lordaren.rif.framework.module.rtc

import com.lordaren.rif.framework.module.ModuleListener

interface RtcListener : ModuleListener {
    fun onEnterRoom(roomId: String)

    fun onFirstAudioFrameReceived()

    fun onMicStateChange(enable: Boolean)
}
