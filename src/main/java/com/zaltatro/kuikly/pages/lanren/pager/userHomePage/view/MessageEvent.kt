/*
 * Attaches a MessageClickHandler, bound to the same header, to the message button's click event.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivEvent

/**
 * MessageEvent - 原 event 块
 */
internal class MessageEvent(
    private val ctx: UserHeaderView
) : Function1<DivEvent, Unit> {
    override fun invoke(event: DivEvent) {
        event.click(MessageClickHandler(ctx))
    }
}
