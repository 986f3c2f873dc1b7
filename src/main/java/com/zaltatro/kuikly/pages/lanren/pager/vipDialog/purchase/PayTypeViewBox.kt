/*
 * Configures the pay-type view by registering its ref on the panel, then applying its attributes
 * and wiring its selection and layout-change events.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class PayTypeViewBox(private val panel: PurchaseVIPPanel) :
    (GoodSuitPayTypeView) -> Unit {
    override fun invoke(goodSuitPayTypeView: GoodSuitPayTypeView) {
        goodSuitPayTypeView.ref(goodSuitPayTypeView, PayTypeViewRefSetter(panel))
        goodSuitPayTypeView.attr(PayTypeViewAttr(panel))
        goodSuitPayTypeView.event(PayTypeViewEvents(panel))
    }
}
