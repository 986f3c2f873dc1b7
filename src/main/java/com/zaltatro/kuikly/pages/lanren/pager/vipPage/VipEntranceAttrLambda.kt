/*
 * Places a fixed 184 by 170 absolute entrance area 5 in from the right edge and tags it for
 * tracking with the given traceId.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.views.DivAttr

class VipEntranceAttrLambda(private val traceId: String, private val page: VipPage) : (DivAttr)->Unit {

    override fun invoke(self: DivAttr) {
        self.positionAbsolute()
        self.size(184f, 170f)
        self.right(5f)
        self.dtElement(VipEntranceDtLambda(traceId, page))
    }
}
