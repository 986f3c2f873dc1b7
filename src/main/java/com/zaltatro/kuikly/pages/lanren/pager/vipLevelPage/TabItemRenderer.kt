/*
 * Renders one button for each level item inside the vforIndex loop, passing the page, the item and
 * its index down to the button content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.compose.Button
import model.VipLevelDefinition

/**
 * 等级选项渲染器
 */
internal class TabItemRenderer(private val page: VipLevelPage) : (LoopDirectivesView<VipLevelDefinition>, VipLevelDefinition, Int, Int) -> Unit {
    /**
     * loopIndex is not used; index is the value passed on for the margin, the selection and the
     * scrolling.
     */
    override fun invoke(
        loop: LoopDirectivesView<VipLevelDefinition>,
        tabItem: VipLevelDefinition,
        index: Int,
        loopIndex: Int,
    ) {
        // 渲染每个等级选项
        loop.Button(TabButtonContent(page, index, tabItem))
    }
}
