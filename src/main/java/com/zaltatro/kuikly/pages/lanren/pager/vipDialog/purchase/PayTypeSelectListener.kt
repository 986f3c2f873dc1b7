/*
 * Selection callback that stores the chosen pay type on the panel, passing a null selection
 * through as it is.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType

internal class PayTypeSelectListener(private val panel: PurchaseVIPPanel) :
    (PayType?) -> Unit {
    override fun invoke(payType: PayType?) {
        PurchaseVIPPanel.setCurPayType(panel, payType)
    }
}
