package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.PAGView

class PagViewLambda(private val page: VipPage) : (PAGView)->Unit {

    override fun invoke(self: PAGView) {

        // ref is a member extension of the view, so it needs the view as dispatch receiver
        with(self) { ref(PagViewRefLambda(page)) }

        // Attributes are applied after the ref, and PagViewAttrLambda sets size and source.
        self.attr(PagViewAttrLambda(page))
    }
}
