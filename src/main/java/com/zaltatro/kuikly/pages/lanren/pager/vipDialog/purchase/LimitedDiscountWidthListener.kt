/*
 * Stores the label's measured width in panel.limitedDiscountWidth, which sets the pill
 * background's width.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.layout.Frame

/**
 * 限时优惠宽度监听器
 * 
 * 监听文本布局变化并记录标签宽度
 */
internal class LimitedDiscountWidthListener(
    private val panel: PurchaseVIPPanel
) : (Frame) -> Unit {
    override fun invoke(frame: Frame) {
        val width = frame.width
        // On Android 8 is added, so a 60-wide frame is stored as 68 there and as 60 elsewhere.
        panel.limitedDiscountWidth = if (panel.pagerData.isAndroid) width + 8f else width
    }
}
