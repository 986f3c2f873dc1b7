/*
 * On a button click, sets the popup's mShowToast flag and schedules ResetToastAction to clear it
 * after 3000 ms.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.event.ClickParams
import com.tencent.kuikly.core.timer.setTimeout
import com.tencent.kuikly.core.views.compose.ButtonEvent

/**
 * 按钮点击 handler。
 */
internal class ButtonClickHandler(
    private val ctx: VipLevelUpgradePopupView,
    private val event: ButtonEvent
) : (ClickParams) -> Unit {
    override fun invoke(params: ClickParams) {
        // Clicks that arrive while the flag is still set do nothing, so repeated taps within the 3
        // second window start no extra timers.
        if (!ctx.mShowToast) {
            ctx.mShowToast = true
            event.setTimeout(3000, ResetToastAction(ctx))
        }
    }
}
