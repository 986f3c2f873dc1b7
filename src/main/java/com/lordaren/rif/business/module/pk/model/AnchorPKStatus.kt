/*
 * Integer phases of a PK from warm-up through settlement and punishment to one of three endings,
 * checked only in source.
 */
package com.lordaren.rif.business.module.pk.model

@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.TYPE
)
annotation class AnchorPKStatus {
    companion object {
        /**
         * PKAnchorInfo starts at this value until obtain copies the server's playing status.
         */
        const val NONE = 0 //默认值

        const val WARMING_UP = 1 //预热

        const val START = 2 //开始

        const val RUNNING = 3 //进行中

        const val SETTLE = 4 //结算

        const val PUNISH = 5 //惩罚

        /**
         * The last three values are alternative ends of a PK: broken, normal and terminated.
         */
        const val BROKEN_FINISH = 6 //断开

        const val NORMAL_FINISH = 7 //正常

        const val TERMINATED = 8 //中断
    }
}
