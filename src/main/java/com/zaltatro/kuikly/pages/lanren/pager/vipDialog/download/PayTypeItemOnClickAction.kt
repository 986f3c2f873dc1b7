/*
 * Handles a click on a pay-type row by making the popup update its pay-type list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

internal class PayTypeItemOnClickAction(
    private val view: VipDownloadPopupView,
) : Function0<Unit> {
    override fun invoke() {
        view.updatePayTypesOf()
    }
}
