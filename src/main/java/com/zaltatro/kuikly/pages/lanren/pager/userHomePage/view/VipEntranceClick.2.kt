/*
 * Click handler that ignores the click parameters and forwards the traceId captured at build time
 * to UserHeaderView.onVipEntranceClick.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.event.ClickParams

/**
 * 点击 VIP 入口时调用 [UserHeaderView.onVipEntranceClick]。
 */
internal class VipEntranceClick(private val ctx: UserHeaderView, private val traceId: String) :
    (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        ctx.onVipEntranceClick(traceId)
    }
}
