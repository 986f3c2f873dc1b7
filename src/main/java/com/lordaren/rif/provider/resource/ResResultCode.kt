package com.lordaren.rif.provider.resource

import androidx.annotation.IntDef

/**
 * IntDef only accepts long values, hence toLong(); SOURCE retention means only lint checks this.
 */
@IntDef(ResResultCode.CODE_OK.toLong(), ResResultCode.CODE_INVALID_URL.toLong())
@Retention(AnnotationRetention.SOURCE)
annotation class ResResultCode {
    companion object {
        const val CODE_OK: Int = 0
        const val CODE_INVALID_URL: Int = -100
    }
}
