/*
 * Source-only annotation whose companion holds integer codes for native and web callers.
 */
package com.lordaren.rif.service.router

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class CallerType {
    companion object {
        const val NATIVE = 0
        const val WEB = 1
    }
}
