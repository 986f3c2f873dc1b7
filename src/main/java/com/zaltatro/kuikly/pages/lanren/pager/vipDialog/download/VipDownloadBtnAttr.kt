/*
 * Attribute block for the purchase button; its body sets nothing, so no attribute changes here.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.tencent.kuikly.core.views.compose.ButtonAttr

internal class VipDownloadBtnAttr(
    private val ctx: VipDownloadPopupView
) : Function1<ButtonAttr, Unit> {
    override fun invoke(attr: ButtonAttr) {
    }
}
