/*
 * Makes a container a horizontal flex row with its children centred on the cross axis.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelGrowthPage

import com.tencent.kuikly.core.views.DivAttr

/**
 * 卡片内部容器样式
 */
internal object VipGrowthRowAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
        attr.alignItemsCenter()
    }
}
