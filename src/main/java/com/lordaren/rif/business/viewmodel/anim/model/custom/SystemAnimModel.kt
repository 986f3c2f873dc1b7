/*
 * System animation model wrapping a required VAP presentation model; it carries the highest
 * priority code, 99, and compares as equal to every other model.
 */
package com.lordaren.rif.business.viewmodel.anim.model.custom

import com.lordaren.rif.business.delegate.anim.model.custom.VapPM
import com.lordaren.rif.business.module.anim.model.AnimModel
import com.lordaren.rif.business.viewmodel.anim.model.AnimBizPriority
import com.lordaren.rif.business.viewmodel.anim.model.AnimBizType

class SystemAnimModel(val vapPM: VapPM) : AnimModel(AnimBizType.SYSTEM) {

    init {
        bizPriority = AnimBizPriority.SYSTEM
    }

    override fun compareTo(other: AnimModel): Int {
        return 0
    }
}
