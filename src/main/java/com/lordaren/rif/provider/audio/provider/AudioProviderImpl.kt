/*
 * Implements AudioProvider by building one AudioOperator from the context on first access, then
 * returning that same instance as the facade on every later read.
 */
package com.lordaren.rif.provider.audio.provider

import android.content.Context
import com.lordaren.rif.provider.BaseProvider
import com.lordaren.rif.provider.audio.core.AudioOperator
import com.lordaren.rif.provider.audio.core.engine.AudioFacade

internal class AudioProviderImpl(context: Context) :
    BaseProvider<AudioProvider>(context), AudioProvider {

    private val audioOperator: AudioFacade by lazy { AudioOperator(context) }

    override val audioFacade: AudioFacade
        get() = audioOperator
}
