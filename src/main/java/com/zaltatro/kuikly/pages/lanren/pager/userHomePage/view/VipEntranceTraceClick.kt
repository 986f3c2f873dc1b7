/*
 * Click handler that forwards a tap to UserHeaderView.onVipEntranceClick, passing the trace id
 * captured when the handler was created.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.base.event.ClickParams

internal class VipEntranceTraceClick(private val view: UserHeaderView, private val traceId: String) :
    Function1<ClickParams, Unit> {

    override fun invoke(it: ClickParams) {
        view.onVipEntranceClick(traceId)
    }
}
