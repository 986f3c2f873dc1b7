/*
 * Errors for lyric loading: either a general failure carrying an optional code, message and cause,
 * or a missing lyric file.
 */
package com.lordaren.rif.business.module.lyric.repo

sealed class LyricException private constructor() : Throwable("LyricException") {
    companion object {
        private const val TAG = "LyricException"
    }

    class CommonFailure(
        var code: Int = -1,
        var msg: String? = null,
        var throwable: Throwable? = null
    ) : LyricException()

    object FileNotExist : LyricException()
}
