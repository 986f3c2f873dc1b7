/*
 * Shows the card's subtitle at size 12, weight 400, in the view's subtitleColor attribute.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.view.levelPrivilege

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextAttr
import sn.fromHex
import vo.PrivilegeCardModule

/**
 * 特权卡片的副标题文本属性
 */
class SubtitleTextAttr(
    private val item: PrivilegeCardModule,
    private val ctx: VipLevelPrivilegeView
) : Function1<TextAttr, Unit> {
    override operator fun invoke(attr: TextAttr) {
        // The 2 top margin keeps a small gap below the title text above it in the column.
        attr.marginTop(2f)
        attr.text(item.subtitle)
        attr.fontSize(12f)
        attr.fontWeight400()
        attr.color(Color.fromHex(ctx.attr.subtitleColor))
    }
}
