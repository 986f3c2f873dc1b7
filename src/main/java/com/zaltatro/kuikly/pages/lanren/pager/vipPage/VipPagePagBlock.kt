package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.PAGView

internal class VipPagePagBlock(private val ctx: VipPage) : Function1<PAGView, Unit> {
    override fun invoke(view: PAGView) {
        // ref is a member extension, so the view is both dispatch and extension receiver
        with(view) { ref(VipPagePagRefBlock(ctx)) }
        view.attr(VipPagePagAttrBlock)
    }

}
