/*
 * Configures the auto-renew alert. Whether it shows follows the popup view's agreement-tip flag,
 * and the message text is chosen by platform.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogAttr

internal class AutoRenewDialogMessageAttr(
    private val view: VipDownloadPopupView,
) : (AlertDialogAttr) -> Unit {
    override fun invoke(attr: AlertDialogAttr) {
        // The alert is shown only while that flag is true. The confirm and dismiss handlers set it
        // back to false, which hides it again.
        attr.showAlert(VipDownloadPopupView.isShowAgreementTipOf(view))
        attr.title("自动续费声明")
        // Both texts share the first point. The iOS variant's second point sends the user to
        // system subscription settings, while other platforms name the in-app renewal management
        // entry.
        attr.message(
            if (attr.pagerData.isIOS()) {
                "1.您的自动付费会员到期前24小时将会为您自动续费；\n2.如须取消自动续费订阅，请在当前会员到期前至少24小时，手动在iTunes/Apple ID 设置管理中关闭。"
            } else {
                "1.您的自动付费会员到期前24小时将会为您自动续费；\n2.如须取消自动续费订阅，请在当前会员到期前至少24小时，手动在“管理我的自动续费”中关闭。"
            }
        )
    }
}
