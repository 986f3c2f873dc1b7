/*
 * Adds a click listener to the attention row's div and hands each tap to AttentionClickHandler for
 * the same header.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivEvent

internal class AttentionClickEvent(private val ctx: UserHeaderView) : (DivEvent) -> Unit {
    override fun invoke(event: DivEvent) {
        event.click(AttentionClickHandler(ctx))
    }
}
