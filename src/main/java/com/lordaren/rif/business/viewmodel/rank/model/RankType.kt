/*
 * Source-retained IntDef, so only lint checks the values. convert2Model matches emBubbleType
 * against these three constants.
 */
package com.lordaren.rif.business.viewmodel.rank.model

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(value = [
    RankType.NORMAL,
    RankType.REMIND,
    RankType.ANNOUNCEMENT
])
annotation class RankType {
    companion object {
        const val NORMAL = 1
        const val REMIND = 2
        const val ANNOUNCEMENT = 3
    }
}
