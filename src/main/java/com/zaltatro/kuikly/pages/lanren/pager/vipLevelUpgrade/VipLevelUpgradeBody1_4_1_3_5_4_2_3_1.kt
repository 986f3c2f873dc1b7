/*
 * Styles the product name label as bold black text at size 13, with a left margin of 4 to separate
 * it from the icon.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.hexColor

internal class VipLevelUpgradeBody1_4_1_3_5_4_2_3_1(private val view: VipLevelUpgradePopupView) : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        attr.marginLeft(4f)
        // The suite may be null.
        val suite = VipLevelUpgradePopupView.callGetSuite(view)
        // If there is no suite or its productName is null, the label shows the literal 年卡 instead.
        val productName = suite?.productName ?: "年卡"
        attr.text(productName)
        attr.fontWeight600()
        attr.fontSize(13f)
        attr.color(Color.hexColor("#000000"))
    }
}
