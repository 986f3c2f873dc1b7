/*
 * Wires a pay-type row's events: a click asks the popup to refresh its pay types, and a selection
 * stores the chosen option on the view model.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.PayTypeItemEvent

internal class PayTypeItemEventBlock(
    private val view: VipDownloadPopupView,
) : Function1<PayTypeItemEvent, Unit> {
    override fun invoke(event: PayTypeItemEvent) {
        event.onClick(PayTypeItemOnClickAction(view))
        event.onSelect(PayTypeItemSelectAction(view))
    }
}
