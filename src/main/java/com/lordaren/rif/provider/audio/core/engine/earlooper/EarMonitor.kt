package com.lordaren.rif.provider.audio.core.engine.earlooper

/**
 * Tells whether the phone monitors the voice in hardware; otherwise the capture uses the
 * software (OpenSL) recorder that loops the voice back itself.
 */
interface EarMonitor {
    fun isHardwareSupported(): Boolean
}
