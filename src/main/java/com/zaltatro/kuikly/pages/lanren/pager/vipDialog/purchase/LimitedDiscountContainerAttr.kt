/*
 * Sets the fixed layout of the discount container, aligned to the cross-axis end with margins
 * above and to the right.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.views.DivAttr

/**
 * 限时优惠容器属性配置
 * 
 * 配置限时优惠容器的布局属性
 */
internal object LimitedDiscountContainerAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.marginTop(12f)
        // The height of 26 equals the 18-high pill plus the 8-high corner image.
        attr.height(26f)
        attr.alignSelfFlexEnd()
        attr.marginRight(17f)
    }
}
