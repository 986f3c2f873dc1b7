/*
 * Registers ActionButtonClick as the button's click handler, passing through the label that
 * decides which action runs.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.compose.ButtonEvent

internal class ActionButtonEvent(private val text: String, private val ctx: UserHomePage) : (ButtonEvent) -> Unit {
    override fun invoke(it: ButtonEvent) {
        it.click(ActionButtonClick(text, ctx))
    }
}
