/*
 * Source-retained IntDef, so lint checks Int arguments marked @DecodeOrigin against these two
 * values.
 */
package com.lordaren.rif.service.decode

import androidx.annotation.IntDef

/**
 * RIF decode origin
 * */
@IntDef(value = [DecodeOrigin.ORIGIN_K_SONG, DecodeOrigin.ORIGIN_QQ_MUSIC])
@Retention(AnnotationRetention.SOURCE)
annotation class DecodeOrigin {
    companion object {
        const val ORIGIN_K_SONG = 0
        const val ORIGIN_QQ_MUSIC = 1
    }
}
