/*
 * Fills the popup's button with its attr, a label and the auto-renewal icon, then sets up click
 * handling that reads and writes the popup view's state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.compose.ButtonView

/**
 * 按钮 content。
 */
internal class ButtonContent(
    private val ctx: VipLevelUpgradePopupView
) : (ButtonView) -> Unit {
    override fun invoke(button: ButtonView) {
        button.attr(ButtonAttr)
        button.Text(ButtonLabel(ctx))
        button.Image(AutoRenewalIcon)
        button.event(ButtonEventHandler(ctx))
    }
}
