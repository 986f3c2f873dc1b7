/*
 * Registers BuyButtonClick as the buy button's click handler, so a tap ends in page.onBuyClick.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.compose.ButtonEvent

/**
 * 购买按钮事件配置
 */
internal class BuyButtonEvent(private val page: VipLevelPage) : (ButtonEvent) -> Unit {
    override fun invoke(event: ButtonEvent) {
        event.click(BuyButtonClick(page))
    }
}
