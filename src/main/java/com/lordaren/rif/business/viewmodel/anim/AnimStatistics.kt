/*
 * Holds a source-only annotation whose companion constant supplies the sub-module name for VAP
 * statistics reports.
 */
package com.lordaren.rif.business.viewmodel.anim

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class AnimStatistics {
    @Retention(AnnotationRetention.SOURCE)
    annotation class SubModule {
        companion object {
            const val TECH_VAP = "tech_vap"
        }
    }
}
