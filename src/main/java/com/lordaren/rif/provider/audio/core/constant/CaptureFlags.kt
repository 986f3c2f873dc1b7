package com.lordaren.rif.provider.audio.core.constant

import com.lordaren.karaoke.lib_earback.EarBackModule
import com.lordaren.karaoke.lib_earback.EarBackUserWill

/**
 * The capture's switches: whether the user wants to hear themselves (the ear loop), as the
 * ear-back module last recorded it.
 */
object CaptureFlags {
    fun isEarLoopOn(): Boolean = EarBackModule.instance.getUserWill() == EarBackUserWill.On
}
