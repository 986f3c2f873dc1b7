/*
 * Declares a provider contract whose only added member hands out an AudioFacade.
 */
package com.lordaren.rif.provider.audio.provider

import com.lordaren.rif.provider.BaseProvider2
import com.lordaren.rif.provider.audio.core.engine.AudioFacade

interface AudioProvider : BaseProvider2 {
    val audioFacade: AudioFacade
}
