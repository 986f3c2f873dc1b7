/*
 * Integer codes for an anchor's PK connection state, such as idle, in PK, inviting, confirming or
 * random matching, checked only at compile time.
 */
package com.lordaren.rif.business.module.pk.model

@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.TYPE
)
@Retention(AnnotationRetention.SOURCE)
annotation class AnchorPKConnStatus {
    companion object {
        /**
         * Zero is the default connection state of a new PKAnchorInfo.
         */
        const val IDLE = 0

        const val RUNNING = 1       //PK中

        const val INVITING = 2      //邀请中

        const val ACCEPTING = 3     //确认中

        const val MATCHING = 4      //开播现场模式，系统随机匹配中
    }
}
