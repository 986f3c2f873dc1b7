/*
 * Registers a click on the div that creates a PrivilegeClickHandler bound to the owning view; that
 * handler makes every routing decision.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivEvent

internal class PrivilegeEvent(private val view: UserInfoVipPrivateView) : Function1<DivEvent, Unit> {
    override fun invoke(event: DivEvent) {
        event.click(PrivilegeClickHandler(view))
    }
}
