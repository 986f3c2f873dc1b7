package com.lordaren.rif.business.delegate.anim.model.custom

import com.lordaren.rif.business.delegate.anim.model.PlacementModel
import org.libpag.PAGView

/** One PAG file to play in view; repeat is the PAG repeat count. */
class PagPM(
    val view: PAGView?,
    val src: String?,
    val repeat: Int?
) : PlacementModel
