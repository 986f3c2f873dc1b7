/*
 * Shows the card's title at size 15, weight 400, in the view's titleColor attribute.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.fromHex
import vo.PrivilegeCardModule

/**
 * 特权卡片的名称文本属性
 */
class NameTextAttr(
    private val item: PrivilegeCardModule,
    private val ctx: VipLevelPrivilegeView
) : Function1<TextAttr, Unit> {
    override operator fun invoke(attr: TextAttr) {
        attr.fontWeight400()
        attr.text(item.title)
        // The color follows the view's attribute, not the card, so every card shares one title
        // color.
        attr.color(Color.fromHex(ctx.attr.titleColor))
        attr.fontSize(15f)
    }
}
