/*
 * Records the chosen pay type's option on the popup's view model. Nothing is stored while the view
 * model is null.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType

internal class PayTypeItemSelectAction(
    private val view: VipDownloadPopupView,
) : Function1<PayType, Unit> {
    override fun invoke(payType: PayType) {
        view.getViewModelOf()?.selectedPayOption = payType.payOption
    }
}
