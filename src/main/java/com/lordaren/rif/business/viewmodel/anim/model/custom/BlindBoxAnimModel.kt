/*
 * Blind-box animation model that takes the blind-box type and priority codes and reports every
 * comparison as a tie.
 */
package com.lordaren.rif.business.viewmodel.anim.model.custom

import com.lordaren.rif.business.module.anim.model.AnimModel
import com.lordaren.rif.business.viewmodel.anim.model.AnimBizPriority
import com.lordaren.rif.business.viewmodel.anim.model.AnimBizType

class BlindBoxAnimModel : AnimModel(AnimBizType.BLIND_BOX) {

    init {
        bizPriority = AnimBizPriority.BLIND_BOX
    }

    override fun compareTo(other: AnimModel): Int {
        return 0
    }
}
