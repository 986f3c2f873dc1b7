/*
 * Styles the limited-discount pill background and sizes its width from the label width that the
 * panel has measured.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.DivAttr

/**
 * 限时优惠背景属性配置
 * 
 * 配置限时优惠标签的背景样式
 */
internal class LimitedDiscountBackgroundAttr(
    private val panel: PurchaseVIPPanel
) : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.backgroundColor(Color("#FFFE6C35"))
        attr.height(18f)
        // Adds 16 to the label width, so a 60-wide label gives a 76-wide pill; with allCenter this
        // leaves 8 on each side.
        attr.width(panel.limitedDiscountWidth + 16f)
        // A radius of 9 is half the 18 height, which rounds the ends; one corner stays square.
        attr.borderRadius(9f, 9f, 9f, 0f)
        attr.allCenter()
    }
}
