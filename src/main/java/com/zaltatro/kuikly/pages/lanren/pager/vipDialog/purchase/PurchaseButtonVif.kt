/*
 * Used as a ConditionView body, it adds a GoodsSuitPurchaseButton whose ref, attributes and events
 * PurchaseButtonConfig binds to the same panel.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.directives.ConditionView

@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
internal class PurchaseButtonVif(private val panel: PurchaseVIPPanel) : (ConditionView) -> Unit {
    override fun invoke(it: ConditionView) {
        it.GoodsSuitPurchaseButton(PurchaseButtonConfig(panel))
    }
}
