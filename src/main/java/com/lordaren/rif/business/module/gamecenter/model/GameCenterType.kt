/*
 * Declares the allowed game type ints, link 1, pk 2 and fake pk 4 (from 0x4L.toInt()), as a
 * source-only IntDef that GameCenterCoreInfo.gameType carries.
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
    GameCenterType.Companion.TYPE_LINK,
    GameCenterType.Companion.TYPE_PK,
    GameCenterType.Companion.TYPE_FAKE_PK
)
annotation class GameCenterType {
    companion object {
        /** 连麦 */
        const val TYPE_LINK = 0x1

        /**pk类 */
        const val TYPE_PK = 0x2

        /**虚拟pk, 连麦pk*/
        const val TYPE_FAKE_PK = 0x4L.toInt()
    }
}
