package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.base.getPageContext
import com.zaltatro.kuikly.pages.lanren.common.openPage
import com.tencent.kuikly.core.base.event.ClickParams

// Opens the VIP level page and passes the trace id along.
class VipLevelClickHandler(
    private val page: VipPage,
    private val traceId: String,
) : (ClickParams) -> Unit {
    /**
     * The click params are ignored, so every click opens the same page with the trace id fixed
     * when this handler was built.
     */
    override fun invoke(param: ClickParams) {
        page.getPageContext().openPage(
            "VipLevelPage",
            mapOf("traceId" to traceId),
        )
    }
}
