/*
 * Lays out the tab bar hover as a 44-high row with centered children, placed 30 below the
 * preceding content in normal flow.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.views.HoverAttr

/**
 * Tab 栏 Hover 属性构造器。
 * 提供 Tab 栏的固定位置布局属性（距顶部间距、高度、Flex 配置）。
 */
internal class LevelHoverAttrBuilder(
    private val page: VipLevelPage
) : (HoverAttr) -> Unit {
    override fun invoke(attr: HoverAttr) {
        with(attr) {
            marginTop(30.0f)
            // The pinned offset is read from page.hoverMarginTop when this builder runs.
            hoverMarginTop(page.hoverMarginTop)
            height(44.0f)
            flexDirectionRow()
            justifyContentCenter()
        }
    }
}
