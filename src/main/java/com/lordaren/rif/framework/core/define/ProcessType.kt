/*
 * Source-retained marker whose companion names the two room-info processes, whole and quick, as
 * Int values.
 */
package com.lordaren.rif.framework.core.define

@Retention(AnnotationRetention.SOURCE)
annotation class ProcessType {
    companion object {
        /**
         * 全流程
         */
        const val WHOLE: Int = 0

        /**
         * 快速流程
         */
        const val QUICK: Int = 1
    }
}
