/*
 * Adapts a click callback to the panel: every click calls panel.purchase() and ignores the click
 * parameters.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.event.ClickParams

@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
internal class PurchaseButtonClick(private val panel: PurchaseVIPPanel) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        panel.purchase()
    }
}
