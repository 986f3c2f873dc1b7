package com.lordaren.rif.provider.audio.core.engine.earlooper

import com.lordaren.karaoke.lib_earback.EarBackModule

/**
 * Hardware monitoring is there when the ear-back module found a maker's monitoring on the phone.
 */
class EarMonitorImpl : EarMonitor {
    override fun isHardwareSupported(): Boolean = EarBackModule.instance.isHardwareEarBack()
}
