/*
 * Int values allowed where @PlayType marks a parameter, as in switchPlayType; source retention
 * limits the check to lint.
 */
package com.lordaren.rif.business.module.song.play

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(PlayType.PLAY_TYPE_SONG, PlayType.PLAY_TYPE_ACCOMPANY)
@Retention(AnnotationRetention.SOURCE)
annotation class PlayType {
    companion object {
        //歌曲
        const val PLAY_TYPE_SONG = 0
        //伴奏
        const val PLAY_TYPE_ACCOMPANY = 1
    }
}
