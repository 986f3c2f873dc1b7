/*
 * Source-only Int constants ranking placements. The send-gift bubble has two levels, 10 and 11,
 * while PlacementType gives it a single value.
 */
package com.lordaren.rif.business.delegate.anim.placement

/**
 * SOURCE retention means the annotation only marks Int properties for source checks and does not
 * exist at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class PlacementPriority {
    companion object PriorityCompanion {
        const val NATIVE = 0
        const val PAG = 1
        const val VIDEO = 2
        const val VAP = 3
        const val SEND_GIFT_BUBBLE1 = 10
        const val SEND_GIFT_BUBBLE2 = 11
        const val ENTER_ROOM_BUBBLE = 20
        const val OPEN_NOBLE_BUBBLE = 30
    }
}
