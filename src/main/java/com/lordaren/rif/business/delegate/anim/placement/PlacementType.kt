/*
 * Source-only Int tags naming each placement kind. The values match PlacementPriority, except that
 * the send-gift bubble has one tag instead of two.
 */
package com.lordaren.rif.business.delegate.anim.placement

@Retention(AnnotationRetention.SOURCE)
annotation class PlacementType {
    companion object TypeCompanion {
        const val NATIVE = 0
        const val PAG = 1
        const val VIDEO = 2
        const val VAP = 3
        const val SEND_GIFT_BUBBLE = 10
        const val ENTER_ROOM_BUBBLE = 20
        const val OPEN_NOBLE_BUBBLE = 30
    }
}
