/*
 * Builds the bottom bar. It first applies VipLevelPageBottomBarAttr for position and theme colors,
 * then adds a VipLevelPurchase child set up by VipLevelPagePurchaseButtonContent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.VipLevelPurchase
import com.tencent.kuikly.core.views.DivView

/**
 * vif 是分支的底部栏。
 */
internal class VipLevelPageBottomBarContent(private val page: VipLevelPage) : (DivView) -> Unit {

    override fun invoke(view: DivView) {
        view.attr(VipLevelPageBottomBarAttr(page))
        view.VipLevelPurchase(VipLevelPagePurchaseButtonContent(page))
    }
}
