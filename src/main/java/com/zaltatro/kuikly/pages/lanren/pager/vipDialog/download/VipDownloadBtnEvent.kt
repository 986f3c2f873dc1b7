/*
 * Registers VipDownloadBtnClick on the button's click event, so every tap runs the popup's
 * purchase().
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.compose.ButtonEvent

internal class VipDownloadBtnEvent(
    private val ctx: VipDownloadPopupView
) : Function1<ButtonEvent, Unit> {
    override fun invoke(event: ButtonEvent) {
        event.click(VipDownloadBtnClick(ctx))
    }
}
