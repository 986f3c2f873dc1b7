/*
 * Styles one pay-type row from its position in the popup's list: its margins, the pay type,
 * whether it is selected, whether a divider follows it and the coin value.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.PayTypeItemAttr

internal class PayTypeItemAttrBlock(
    private val item: PayType,
    private val view: VipDownloadPopupView,
    private val index: Int,
) : Function1<PayTypeItemAttr, Unit> {
    override fun invoke(attr: PayTypeItemAttr) {
        with(attr) {
            marginTop(2f)
            marginLeft(15f)
            marginRight(15f)
            payType(item)
            // When the popup shows multiple pay types, no row gets a divider. Otherwise, with 3
            // types, indices 0 and 1 get one and index 2 does not.
            multiplePayTypes(view.hasMultiplePayTypesOf())
            // With no view model the left side is null, so the row counts as selected only if
            // item.payOption is itself null.
            setSelected(view.getViewModelOf()?.selectedPayOption == item.payOption)
            // No divider after the last item
            showDivider(!view.hasMultiplePayTypesOf() && index < view.getPayTypesOf().size - 1)
            // The coin value falls back to 0.0 while the view model is absent.
            coin(view.getViewModelOf()?.coin ?: 0.0)
        }
    }
}
