package com.lordaren.rif.business.delegate.anim.model.custom

import com.lordaren.rif.business.delegate.anim.model.PlacementModel
import com.lordaren.rif.widget.vap.restag.ResTag

/**
 * One VAP video to play: src is the local file path; position 0 top, 2 bottom, anything else
 * centered; resType and resId name the resource in reports.
 */
class VapPM(
    val src: String,
    val position: Int,
    val resType: Int,
    val resId: Long,
    val resTags: List<ResTag<*>> = emptyList()
) : PlacementModel {
    override fun toString(): String = "VapPM(src=$src,position=$position,resType=$resType,resId=$resId,resTags.size=${resTags.size})"
}
