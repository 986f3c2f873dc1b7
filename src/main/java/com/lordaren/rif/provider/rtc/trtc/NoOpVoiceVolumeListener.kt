/*
 * Supplies a voice-volume callback whose only method ignores the per-user volume list and the
 * total volume, so volume reports are dropped.
 */
package com.lordaren.rif.provider.rtc.trtc

import com.tencent.trtc.TRTCCloudDef
import com.lordaren.rif.provider.rtc.trtc.wrapper.CloudListener

import java.util.ArrayList

// voice volume listener that ignores all callbacks
internal class NoOpVoiceVolumeListener : CloudListener.VoiceVolumeCallback {
    override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?, totalVolume: Int) {
    }
}
