/*
 * Supplies the popup's pay types as an ObservableList, asking the view for them on every call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.model.PayType
import com.tencent.kuikly.core.reactive.collection.ObservableList

internal class PayTypesProvider(
    private val view: VipDownloadPopupView,
) : Function0<ObservableList<PayType>> {
    override fun invoke(): ObservableList<PayType> {
        return view.getPayTypesOf()
    }
}
