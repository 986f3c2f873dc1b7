/*
 * Source-only int constants for gender; -1 marks an unset value, and the annotation is not kept
 * past compilation.
 */
package com.lordaren.rif.service.account

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 性别
 */
@Retention(AnnotationRetention.SOURCE)
annotation class Gender {
    companion object {
        /**
         * 女
         */
        const val FEMALE = 0

        /**
         * 男
         */
        const val MALE = 1

        const val UNDEFINED = -1
    }
}
