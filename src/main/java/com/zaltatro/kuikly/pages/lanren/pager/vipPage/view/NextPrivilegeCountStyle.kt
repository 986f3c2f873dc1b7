/*
 * Shows the next level's privilege count, as formatted by the view's getVipPrivilegeCount, in a 15
 * size label at weight 600.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.zaltatro.kuikly.pages.lanren.common.applyLabelStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.colorOf

internal class NextPrivilegeCountStyle(private val view: UserInfoVipPrivateView) : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        // When vipInfoVipLevel is missing, the safe call passes null to getVipPrivilegeCount
        // instead of a number.
        attr.text(view.getVipPrivilegeCount(view.attr.vipInfoVipLevel?.nextPrivilege))
        attr.fontSize(15f)
        attr.color(Color.colorOf("", ""))
        applyLabelStyle(attr, 15f)
        attr.fontWeight600()
        attr.useDpFontSizeDim(true)
    }
}
