package com.lordaren.rif.provider.audio.core.engine.earlooper

/**
 * The ear monitor: lets the speaker hear their own voice in the headset.
 */
interface EarLooper {
    fun initEarLoop(): EarLooper

    fun turnEarLoop(isTurnOn: Boolean)

    fun setVolume(volume: Float)
}
