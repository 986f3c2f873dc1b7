/*
 * Styles a card's action button as a 25-high pill whose background comes from the view's color
 * attribute. It also attaches the title and tracking setup for the same card.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.compose.ButtonAttr
import sn.fromHex
import vo.PrivilegeCardModule

/**
 * 按钮样式属性
 */
class ButtonStyleAttr(
    private val ctx: VipLevelPrivilegeView,
    private val item: PrivilegeCardModule
) : Function1<ButtonAttr, Unit> {
    override operator fun invoke(attr: ButtonAttr) {
        // Absolute positioning takes the button out of the container's column flow, so it stays 11
        // above the bottom edge.
        attr.absolutePosition(left = 0f, bottom = 11f)
        attr.padding(4f, 10f, 4f, 10f)
        attr.height(25f)
        attr.titleAttr(ButtonTitleAttr(item, ctx))
        attr.backgroundColor(Color.fromHex(ctx.attr.color))
        // 12.5 is half the height of 25, so both ends are fully rounded.
        attr.borderRadius(12.5f)
        attr.dtElement(ButtonDtElement(ctx, item))
    }
}
