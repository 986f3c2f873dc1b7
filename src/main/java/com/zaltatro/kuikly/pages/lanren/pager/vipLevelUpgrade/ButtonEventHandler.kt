/*
 * Registers a click listener on the button event and hands over the event itself, because the
 * click handler schedules its timer through it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.compose.ButtonEvent

/**
 * 按钮事件 handler。
 */
internal class ButtonEventHandler(
    private val ctx: VipLevelUpgradePopupView
) : (ButtonEvent) -> Unit {
    override fun invoke(event: ButtonEvent) {
        event.click(ButtonClickHandler(ctx, event))
    }
}
