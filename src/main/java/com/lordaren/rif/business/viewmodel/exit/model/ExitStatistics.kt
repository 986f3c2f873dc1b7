/*
 * Defines the action strings for exit dialog statistics. The source-only StringDef restricts
 * annotated parameters to these values.
 */
package com.lordaren.rif.business.viewmodel.exit.model

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * 退房模块页面统计
 */
object ExitStatistics {

    @StringDef(
            SubModule.EXIT,
            SubModule.MINIMIZE,
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class SubModule {
        companion object {
            const val EXIT = "exit"
            const val MINIMIZE = "minimize"
        }
    }
}
