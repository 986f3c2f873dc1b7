/*
 * Ref callback that hands the pay-type view's ViewRef to the panel through setPayTypeViewRef.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

import com.tencent.kuikly.core.base.ViewRef

internal class PayTypeViewRefSetter(private val panel: PurchaseVIPPanel) :
    (ViewRef<GoodSuitPayTypeView>) -> Unit {
    override fun invoke(viewRef: ViewRef<GoodSuitPayTypeView>) {
        PurchaseVIPPanel.setPayTypeViewRef(panel, viewRef)
    }
}
