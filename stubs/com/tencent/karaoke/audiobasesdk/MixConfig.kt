// Stand-in for the audio base SDK's mix settings: the PCM format both inputs of a mix share.
package com.tencent.karaoke.audiobasesdk

class MixConfig {
    var channel: Int = 2
    var sampleRate: Int = 48000
}
