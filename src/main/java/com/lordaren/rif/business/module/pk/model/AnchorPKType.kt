/*
 * Integer codes telling friend PK from random PK, with 0 when the kind is not known.
 */
package com.lordaren.rif.business.module.pk.model

@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.TYPE,
    AnnotationTarget.VALUE_PARAMETER
)
@Retention(AnnotationRetention.SOURCE)
annotation class AnchorPKType {
    companion object {
        const val UNKNOWN = 0

        const val FRIEND_PK = 1     //关注PK

        const val RANDOM_PK = 2     //开播现场模式PK
    }
}
