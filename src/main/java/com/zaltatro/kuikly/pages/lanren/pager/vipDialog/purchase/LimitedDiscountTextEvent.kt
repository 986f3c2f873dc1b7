/*
 * Listens for changes to the label's layout frame, so each new frame is passed to
 * LimitedDiscountWidthListener and its width is stored on the panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.event.layoutFrameDidChange
import com.tencent.kuikly.core.views.TextEvent

/**
 * 限时优惠文字事件处理
 * 
 * 监听文字布局变化
 */
internal class LimitedDiscountTextEvent(
    private val panel: PurchaseVIPPanel
) : (TextEvent) -> Unit {
    override fun invoke(event: TextEvent) {
        event.layoutFrameDidChange(LimitedDiscountWidthListener(panel))
    }
}
