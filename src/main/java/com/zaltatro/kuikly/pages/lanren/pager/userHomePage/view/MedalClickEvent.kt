/*
 * Attaches a click listener to the medal entry div and hands each tap to MedalClickHandler.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivEvent

/** 勋章入口点击事件 */
internal class MedalClickEvent(private val ctx: UserHeaderView) : (DivEvent) -> Unit {
    override fun invoke(event: DivEvent) {
        event.click(MedalClickHandler(ctx))
    }
}
