/*
 * Declares the allowed switch type ints, query 0, link 1 and pk 2, as a source-only IntDef that
 * lint checks on annotated types and parameters.
 */
package com.lordaren.rif.business.module.gamecenter.model

import androidx.annotation.IntDef

@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.TYPE,
    AnnotationTarget.VALUE_PARAMETER
)
@Retention(
    AnnotationRetention.SOURCE
)
@IntDef(
    GameCenterSwitchType.TYPE_QUERY,
    GameCenterSwitchType.Companion.TYPE_LINK,
    GameCenterSwitchType.Companion.TYPE_PK
)
annotation class GameCenterSwitchType {
    companion object {
        const val TYPE_QUERY = 0

        /**连麦类 */
        const val TYPE_LINK = 0x1

        /**pk类 */
        const val TYPE_PK = 0x2

    }
}
