package com.lordaren.rif.provider.resource

import androidx.annotation.IntDef

/**
 * SOURCE retention means only lint checks this.
 */
@IntDef(ResResultCode.CODE_OK, ResResultCode.CODE_INVALID_URL)
@Retention(AnnotationRetention.SOURCE)
annotation class ResResultCode {
    companion object {
        const val CODE_OK: Int = 0
        const val CODE_INVALID_URL: Int = -100
    }
}
