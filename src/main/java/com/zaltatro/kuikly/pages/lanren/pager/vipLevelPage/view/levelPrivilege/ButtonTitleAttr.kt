/*
 * Sets the button label in black at size 12, with text chosen by card type.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.fromHex
import vo.PrivilegeCardModule

/**
 * 按钮标题属性
 */
class ButtonTitleAttr(
    private val item: PrivilegeCardModule,
    private val ctx: VipLevelPrivilegeView
) : Function1<TextAttr, Unit> {
    override operator fun invoke(titleAttr: TextAttr) {
        // Pendant cards take the view's vipEquipmentText. Every other type asks
        // getPrivilegeCardText with its type, so a "vip_card" type would get that method's text
        // for "vip_card".
        titleAttr.text(
            if (item.type == "pendant") ctx.attr.vipEquipmentText else ctx.getPrivilegeCardText(
                item.type
            )
        )
        titleAttr.color(Color.fromHex("#000000"))
        titleAttr.fontSize(12f)
    }
}
