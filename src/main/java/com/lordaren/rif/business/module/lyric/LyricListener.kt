/*
 * Callbacks a lyric module pushes to observers: new lyric text, text with progress, progress
 * alone, visibility, a failed load, a seek and a stop.
 */
package com.lordaren.rif.business.module.lyric

import com.bribetro.base.Lyric
import com.lordaren.rif.framework.module.ModuleListener

interface LyricListener : ModuleListener {

    fun updateLyricInfo(lyric: Lyric)

    fun updateLyricInfoAndProgress(lyric: Lyric, progress: Long)

    fun updateLyricProgress(progress: Long)

    fun updateLyricVisible(isVisible: Boolean)

    fun onUpdateLyricFail()

    fun seekLyric(lyric: Lyric?, progress: Long)

    fun stopLyric()
}
