/*
 * Open-noble animation model that takes the open-noble type and priority codes and reports every
 * comparison as a tie.
 */
package com.lordaren.rif.business.viewmodel.anim.model.custom

import com.lordaren.rif.business.module.anim.model.AnimModel
import com.lordaren.rif.business.viewmodel.anim.model.AnimBizPriority
import com.lordaren.rif.business.viewmodel.anim.model.AnimBizType

class OpenNobleAnimModel : AnimModel(AnimBizType.OPEN_NOBLE) {

    init {
        bizPriority = AnimBizPriority.OPEN_NOBLE
    }

    override fun compareTo(other: AnimModel): Int {
        return 0
    }
}
