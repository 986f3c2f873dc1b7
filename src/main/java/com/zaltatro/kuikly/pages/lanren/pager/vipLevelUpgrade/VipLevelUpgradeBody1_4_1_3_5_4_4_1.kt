/*
 * Styles the small hint under the price with regular weight, size 10, black color and a top margin
 * of 10.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelUpgrade

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.hexColor

internal class VipLevelUpgradeBody1_4_1_3_5_4_4_1(private val view: VipLevelUpgradePopupView) : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        attr.marginTop(10f)
        // The target point is joined into the string unchanged. For a target of 3000, the text
        // reads 达成3000成长值 升级解锁V5.
        attr.text("达成" + VipLevelUpgradePopupView.callGetTargetPoint(view) + "成长值 升级解锁V5")
        attr.fontWeight400()
        attr.fontSize(10f)
        attr.color(Color.hexColor("#000000"))
    }
}
