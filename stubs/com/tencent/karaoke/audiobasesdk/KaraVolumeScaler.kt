// Stand-in for the audio base SDK's volume scaler: scales 16-bit PCM in place by volume/100.
package com.tencent.karaoke.audiobasesdk

class KaraVolumeScaler {
    private var scale = 1f

    fun init(sampleRate: Int, channels: Int): Int = 0

    /** [volume] 100 keeps the level, 0 silences. */
    fun setVolumeScale(volume: Int) {
        scale = volume.coerceAtLeast(0) / 100f
    }

    fun process(data: ByteArray, length: Int): Int {
        val len = minOf(length, data.size) and 1.inv()
        var i = 0
        while (i < len) {
            Pcm16.write(data, i, (Pcm16.read(data, i) * scale).toInt())
            i += 2
        }
        return len
    }
}
