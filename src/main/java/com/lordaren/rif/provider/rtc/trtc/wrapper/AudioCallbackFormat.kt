package com.lordaren.rif.provider.rtc.trtc.wrapper

/**
 * The PCM format the room hands its audio frames in.
 */
class AudioCallbackFormat {
    var channelCount: Int = 2
    var sampleRate: Int = 48000
    var samplesPerCall: Int = 960
}
