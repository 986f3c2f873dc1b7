/*
 * Styles the ad button as a flexible 42-high row that centres its content on both axes, then
 * registers it as a reporting element.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipDialog.download

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.compose.ButtonAttr

import colors.fromHex

internal class AdButtonAttr(
    private val view: VipDownloadPopupView
) : Function1<ButtonAttr, Unit> {
    override fun invoke(attr: ButtonAttr) {
        attr.flex(1f)
        attr.height(42f)
        attr.backgroundColor(Color.fromHex("#1AFE6C35"))
        // A radius of 21, half the 42 height, rounds both ends into full semicircles.
        attr.borderRadius(21f)
        attr.flexDirectionRow()
        attr.justifyContentCenter()
        attr.alignItemsCenter()
        dtElement(attr, AdButtonElement(view))
    }
}
