/*
 * Forwards a click on the buy button to page.onBuyClick and ignores the click parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.base.event.ClickParams

/**
 * 购买按钮点击处理器
 */
internal class BuyButtonClick(private val page: VipLevelPage) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        page.onBuyClick()
    }
}
