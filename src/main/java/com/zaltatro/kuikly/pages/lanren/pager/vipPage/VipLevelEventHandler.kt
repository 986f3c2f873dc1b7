/*
 * Binds a click listener to a div through VipLevelClickHandler, which opens VipLevelPage with
 * traceId.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.DivEvent

class VipLevelEventHandler(
    private val page: VipPage,
    private val traceId: String,
) : (DivEvent) -> Unit {
    override fun invoke(param: DivEvent) {
        param.click(VipLevelClickHandler(page, traceId))
    }
}
