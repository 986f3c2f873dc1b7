/*
 * Enter-room animation model holding a bubble presentation model and an optional VAP one, tagged
 * with the enter-room type and priority codes.
 */
package com.lordaren.rif.business.viewmodel.anim.model.custom

import com.lordaren.rif.business.delegate.anim.model.custom.EnterRoomBubblePM
import com.lordaren.rif.business.delegate.anim.model.custom.VapPM
import com.lordaren.rif.business.module.anim.model.AnimModel
import com.lordaren.rif.business.viewmodel.anim.model.AnimBizPriority
import com.lordaren.rif.business.viewmodel.anim.model.AnimBizType

class EnterRoomAnimModel(
    val enterRoomBubblePM: EnterRoomBubblePM,
    val vapPM: VapPM?
) : AnimModel(AnimBizType.ENTER_ROOM) {

    init {
        bizPriority = AnimBizPriority.ENTER_ROOM
        // Sets the inherited maxSize to 20 for enter-room models.
        maxSize = MAX_SIZE
    }

    /**
     * Returning 0 makes this model compare equal to any other model.
     */
    override fun compareTo(other: AnimModel): Int {
        return 0
    }

    companion object {
        const val MAX_SIZE = 20
    }
}
