/*
 * Applies the pay-type view's attributes: margins of 12 on top, left and right, the panel's style,
 * and the pay-type list and coin amount read from the panel's view model.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.purchase

internal class PayTypeViewAttr(private val panel: PurchaseVIPPanel) :
    (PayTypeAttr) -> Unit {
    override fun invoke(payTypeAttr: PayTypeAttr) {
        payTypeAttr.marginTop(12F)
        payTypeAttr.marginLeft(12F)
        payTypeAttr.marginRight(12F)
        payTypeAttr.setPanelStyle(PurchaseVIPPanel.getPanelAttr(panel).getPanelStyle())
        val viewModel = PurchaseVIPPanel.getViewModel(panel)
        payTypeAttr.setPayTypes(viewModel.getCurPayTypeList())
        payTypeAttr.setCoinAmount(viewModel.getCoin())
    }
}
