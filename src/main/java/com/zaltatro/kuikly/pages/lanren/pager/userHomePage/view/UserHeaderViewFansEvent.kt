/*
 * Registers UserHeaderViewFansClick as the click handler of a Div, so a tap opens the fans route.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivEvent

internal class UserHeaderViewFansEvent(private val ctx: UserHeaderView) :
    (DivEvent) -> Unit {
    override fun invoke(event: DivEvent) {
        event.click(UserHeaderViewFansClick(ctx = ctx))
    }
}
