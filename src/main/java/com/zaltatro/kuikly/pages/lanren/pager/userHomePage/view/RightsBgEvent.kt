/*
 * Attaches a click handler to the background decoration row that hands off to RightsBgClick with
 * the same context.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivEvent

/**
 * 背景装饰行事件
 */
internal class RightsBgEvent(private val ctx: AnchorRightsView) : (DivEvent) -> Unit {
    override fun invoke(divEvent: DivEvent) {
        divEvent.click(RightsBgClick(ctx))
    }
}
