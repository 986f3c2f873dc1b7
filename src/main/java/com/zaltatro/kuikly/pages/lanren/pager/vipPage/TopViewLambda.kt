package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.VipTopView

class TopViewLambda(private val page: VipPage) : (VipTopView)->Unit {

    override fun invoke(self: VipTopView) {
        // ref is a member extension of the view, so it needs the view as dispatch receiver
        with(self) { ref(TopViewRefLambda(page)) }

        // The ref is registered first, then TopViewAttrLambda sets data and placement.
        self.attr(TopViewAttrLambda(page))
    }
}
