/*
 * Outcome codes for a PK, with 0 as unknown; unlike the other markers, this one may also annotate
 * functions.
 */
package com.lordaren.rif.business.module.pk.model

@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.CLASS, AnnotationTarget.TYPE,
    AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION
)
annotation class AnchorPKResult {
    companion object {
        const val UNKNOWN = 0

        const val WIN = 1

        const val LOSE = 2

        const val DRAW = 3
    }
}
