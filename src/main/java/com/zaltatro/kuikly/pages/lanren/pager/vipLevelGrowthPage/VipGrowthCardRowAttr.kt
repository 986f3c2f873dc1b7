/*
 * Lays out one feed row as a 42-high horizontal flex row with centred children pushed to both
 * ends.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.views.DivAttr

/**
 * 卡片容器样式
 */
internal object VipGrowthCardRowAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.margin(0f, 12f, 0f, 12f)
        // Set after margin so that this top value is not overwritten by the margin call.
        attr.marginTop(15f)
        attr.height(42f)
        attr.flexDirectionRow()
        attr.alignItemsCenter()
        attr.justifyContentSpaceBetween()
    }
}
