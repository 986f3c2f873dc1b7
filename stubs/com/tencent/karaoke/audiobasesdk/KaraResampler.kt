// Stand-in for the audio base SDK's resampler: converts 16-bit PCM between rates and channel
// counts by linear interpolation (mono is copied to both channels, stereo averaged to mono).
package com.tencent.karaoke.audiobasesdk

class KaraResampler {
    private var inRate = 0
    private var inChannels = 0
    private var outRate = 0
    private var outChannels = 0

    fun init(inRate: Int, inChannels: Int, outRate: Int, outChannels: Int, quality: Int): Int {
        this.inRate = inRate
        this.inChannels = inChannels
        this.outRate = outRate
        this.outChannels = outChannels
        return 0
    }

    /** The most bytes [resample] can write for [inputSize] input bytes. */
    fun getMaxOututSize(inputSize: Int): Int {
        if (inRate <= 0 || inChannels <= 0) return 0
        val frames = inputSize / (2 * inChannels)
        val outFrames = (frames.toLong() * outRate / inRate + 1).toInt()
        return outFrames * 2 * outChannels
    }

    /** Resamples; returns the bytes written to [output]. */
    fun resample(input: ByteArray?, inputSize: Int, output: ByteArray, outputSize: Int): Int {
        if (input == null || inRate <= 0 || inChannels <= 0 || outChannels <= 0) return 0
        val inFrames = minOf(inputSize, input.size) / (2 * inChannels)
        if (inFrames == 0) return 0
        val outFrames = minOf((inFrames.toLong() * outRate / inRate).toInt(), minOf(outputSize, output.size) / (2 * outChannels))
        for (f in 0 until outFrames) {
            val pos = f.toDouble() * inRate / outRate
            val i0 = pos.toInt().coerceAtMost(inFrames - 1)
            val i1 = (i0 + 1).coerceAtMost(inFrames - 1)
            val frac = pos - i0
            for (c in 0 until outChannels) {
                val sample = if (inChannels == outChannels) {
                    lerp(input, i0, i1, c, frac)
                } else if (inChannels == 1) {
                    lerp(input, i0, i1, 0, frac)
                } else {
                    (0 until inChannels).sumOf { lerp(input, i0, i1, it, frac) } / inChannels
                }
                Pcm16.write(output, (f * outChannels + c) * 2, sample)
            }
        }
        return outFrames * 2 * outChannels
    }

    /** Lets the resampler go; it resamples nothing until [init] again. */
    fun release() {
        inRate = 0
        inChannels = 0
    }

    private fun lerp(input: ByteArray, i0: Int, i1: Int, channel: Int, frac: Double): Int {
        val a = Pcm16.read(input, (i0 * inChannels + channel) * 2)
        val b = Pcm16.read(input, (i1 * inChannels + channel) * 2)
        return (a + (b - a) * frac).toInt()
    }
}
