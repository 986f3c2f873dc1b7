/*
 * Handles a tap on the VIP entrance by opening the VIP member page through LRRouter, starting from
 * the page that owns the header view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.LRRouter
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.tencent.kuikly.core.base.event.ClickParams

internal class VipEntranceClick(private val view: UserHeaderView) : Function1<ClickParams, Unit> {

    override fun invoke(it: ClickParams) {
        // The current trace id is read from TraceIdManager at tap time and passed as the traceId
        // route parameter.
        LRRouter.open(
            PageContextHelper.pageOf(view),
            PT.VIP_MEMBER,
            mapOf(
                "traceId" to TraceIdManager.get()
            )
        )
    }
}
