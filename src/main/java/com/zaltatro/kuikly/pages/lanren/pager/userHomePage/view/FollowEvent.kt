/*
 * Attaches a FollowClickHandler, bound to the same header, to the follow button's click event.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivEvent

/**
 * FollowEvent - 原 event 块
 */
internal class FollowEvent(
    private val ctx: UserHeaderView
) : Function1<DivEvent, Unit> {
    override fun invoke(event: DivEvent) {
        event.click(FollowClickHandler(ctx))
    }
}
