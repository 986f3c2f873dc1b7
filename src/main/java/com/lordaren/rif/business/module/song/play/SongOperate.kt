/*
 * Playback action codes 1 to 4; lint rejects other ints where @SongOperate marks a value, and
 * source retention drops the annotation at compile time.
 */
package com.lordaren.rif.business.module.song.play

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(SongOperate.TYPE_PLAY, SongOperate.TYPE_PAUSE, SongOperate.TYPE_CONTINUE, SongOperate.TYPE_REPLAY)
@Retention(AnnotationRetention.SOURCE)
annotation class SongOperate {
    companion object {
        const val TYPE_PLAY = 1
        const val TYPE_PAUSE = 2
        const val TYPE_CONTINUE = 3
        const val TYPE_REPLAY = 4
    }
}
