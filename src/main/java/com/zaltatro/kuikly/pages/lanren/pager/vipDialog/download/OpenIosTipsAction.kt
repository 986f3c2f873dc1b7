/*
 * Invoked as a no-argument callback; shows the purchase tip for the popup's page context, passing
 * whether the page runs on iOS.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.pager.vipDialog.VipDialogActions

internal class OpenIosTipsAction(private val ctx: VipDownloadPopupView) : () -> Unit {
    override fun invoke() {
        VipDialogActions.showPurchaseTip(PageContextHelper.pageContextOf(ctx), ctx.pageData.isIOS)
    }
}
