// Stand-in for the audio base SDK's PCM mixer: adds two 16-bit little-endian PCM buffers sample by
// sample, clipped to the 16-bit range.
package com.tencent.karaoke.audiobasesdk

class KaraMixer {
    private var config: MixConfig? = null

    fun init(config: MixConfig): Int {
        this.config = config
        return 0
    }

    /**
     * Mixes [first] and [second] into [out] (which may be either input); returns the bytes written.
     */
    fun mix(first: ByteArray, firstLen: Int, second: ByteArray, secondLen: Int, out: ByteArray, outLen: Int, config: MixConfig): Int {
        val len = minOf(firstLen, secondLen, outLen, first.size, second.size, out.size) and 1.inv()
        var i = 0
        while (i < len) {
            val sum = Pcm16.read(first, i) + Pcm16.read(second, i)
            Pcm16.write(out, i, sum)
            i += 2
        }
        return len
    }
}

/** 16-bit little-endian PCM sample access. */
internal object Pcm16 {
    fun read(data: ByteArray, index: Int): Int =
        (data[index].toInt() and 0xff) or (data[index + 1].toInt() shl 8)

    fun write(data: ByteArray, index: Int, sample: Int) {
        val clipped = sample.coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
        data[index] = (clipped and 0xff).toByte()
        data[index + 1] = (clipped shr 8).toByte()
    }
}
