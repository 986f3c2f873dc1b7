/*
 * Fills the content branch of the bottom-bar vif with one View, which VipLevelPageBottomBarContent
 * builds from the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

/**
 * 底部购买栏 vif 的内容
 */
internal class VipLevelPageBottomBarCondition(private val page: VipLevelPage) : (ConditionView) -> Unit {

    override fun invoke(condition: ConditionView) {
        condition.View(VipLevelPageBottomBarContent(page))
    }
}
