package com.lordaren.rif.provider.rtc.trtc.wrapper

import android.os.Bundle
import com.tencent.trtc.TRTCCloudDef
import java.util.ArrayList

/**
 * A room's events as the provider hears them; each does nothing unless overridden. Its two
 * callbacks carry the room's audio frames and speakers' volumes.
 */
open class CloudListener {

    open fun onConnect(eventName: String?, eventCode: Int, msg: String?) {}

    open fun onDisconnect(eventCode: Int, msg: String?) {}

    open fun onEnterRoom(result: Long) {}

    open fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {}

    open fun onUserAudioAvailable2(userId: String?, available: Boolean) {}

    open fun onUserVideoAvailable2(userId: String, flag: Boolean) {}

    interface AudioFrameCallback {
        fun onRemoteUserAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?, userId: String?)

        fun onLocalProcessedAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?)

        fun onMixedPlayAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?)

        fun onCapturedRawAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?)

        fun onMixedAllAudioFrame(frame: TRTCCloudDef.TRTCAudioFrame?)
    }

    interface VoiceVolumeCallback {
        fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?, totalVolume: Int)
    }
}
