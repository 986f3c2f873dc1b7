/*
 * Source-retained marker for Int identity fields, such as those in CreateArgs and FinishArgs; the
 * companion lists the three allowed values.
 */
package com.lordaren.rif.framework.core.define

@Retention(AnnotationRetention.SOURCE)
annotation class Identity {
    companion object {
        /**
         * 观众
         */
        const val AUDIENCE: Int = 0

        /**
         * 主播
         */
        const val ANCHOR: Int = 1

        /**
         * 管理员
         */
        const val MANAGER: Int = 2
    }
}
