/*
 * Configures the VIP agreement tips view. Its attributes come from VipAgreementTipsAttr, and the
 * agree and agreement-changed events go to action objects built around the same popup view. Close
 * and tip clicks are handled inline.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.VipDialogActions
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download.views.VipAgreementTipsComposeView

/**
 * VIP 协议提示组件的属性与事件
 */
internal class VipAgreementTipsComposeBody(
    private val view: VipDownloadPopupView,
) : (VipAgreementTipsComposeView) -> Unit {

    override fun invoke(param: VipAgreementTipsComposeView) {
        with(param) {
            attr(VipAgreementTipsAttr(view))

            event {
                onAgreeClick(VipAgreementTipsAgreeAction(view))

                onAgreementChanged(VipAgreementTipsChangeAction(view))

                onCloseClick {
                    // Close finds the page that owns the popup view and closes the VIP dialog on
                    // that page.
                    VipDialogActions.close(PageContextHelper.pageOf(view))
                }

                onTipClick {
                    // A tip click shows the agreement tip through the popup view's helper.
                    VipDownloadPopupView.showAgreementTipOf(view)
                }
            }
        }
    }
}
