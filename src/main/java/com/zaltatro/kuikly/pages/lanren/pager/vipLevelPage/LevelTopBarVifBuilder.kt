/*
 * Fills a conditional branch with one plain View whose setup comes from LevelTopBarViewBuilder, so
 * the bar exists only while that branch's condition is true.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

/**
 * 顶栏条件渲染构造器（VIF）：条件成立时渲染顶栏背景 View。
 */
internal class LevelTopBarVifBuilder(
    private val page: VipLevelPage
) : (ConditionView) -> Unit {
    override fun invoke(conditionView: ConditionView) {
        with(conditionView) {
            View(LevelTopBarViewBuilder(page))
        }
    }
}
