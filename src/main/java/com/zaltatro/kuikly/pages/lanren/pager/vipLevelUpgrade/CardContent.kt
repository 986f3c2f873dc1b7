/*
 * Builds the card body by applying CardAttr and then adding a title text, a footer view and the
 * button, in that order. Only the button receives the popup view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.compose.Button

/**
 * 卡片 content。
 */
internal class CardContent(
    private val ctx: VipLevelUpgradePopupView
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(CardAttr)
        view.Text(CardTitle)
        view.View(CardFooter)
        view.Button(ButtonContent(ctx))
    }
}
