/*
 * Builds the buy button by applying the shared BuyButtonAttr style, adding an image from
 * BuyButtonImage, and sending its clicks to the page through BuyButtonEvent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.compose.ButtonView

/**
 * 购买按钮
 */
internal class BuyButton(private val page: VipLevelPage) : (ButtonView) -> Unit {
    override fun invoke(button: ButtonView) {
        button.attr(BuyButtonAttr)
        button.Image(BuyButtonImage(page))
        button.event(BuyButtonEvent(page))
    }
}
