/*
 * Stores the gift view's reference on the panel as giftViewRef, so panel code can reach that view
 * later.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.ViewRef

internal class GiftRefHandler(
    private val panel: PurchaseVIPPanel
)  : Function1<ViewRef<GoodsSuitGiftView>, Unit> {
    override fun invoke(p1: ViewRef<GoodsSuitGiftView>) {
        panel.giftViewRef = p1
    }
}
