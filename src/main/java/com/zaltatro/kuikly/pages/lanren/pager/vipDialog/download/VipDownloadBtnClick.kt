/*
 * Click handler for the purchase button; it ignores the click parameters and calls the popup's
 * purchase().
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.base.event.ClickParams

internal class VipDownloadBtnClick(
    private val ctx: VipDownloadPopupView
) : Function1<ClickParams, Unit> {
    override fun invoke(it: ClickParams) {
        ctx.purchase()
    }
}
