/*
 * Source-only annotation with integer return codes: zero default, negative one failure, one
 * success.
 */
package com.lordaren.rif.service.router

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class RetCode {
    companion object {
        const val DEFAULT = 0
        const val FAIL = -1
        const val SUCCESS = 1
    }
}
