/*
 * Each call flips the popup's agreement-accepted flag between true and false.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

internal class ToggleAgreeAction(private val ctx: VipDownloadPopupView) : () -> Unit {
    override fun invoke() {
        ctx.isAgreeAgreement = !ctx.isAgreeAgreement
    }
}
