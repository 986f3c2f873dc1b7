/*
 * Lays out a centred row that aligns its content to the end. Once a maximum content width has been
 * recorded, the row is widened to at least that width.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivAttr

class VipPrivateRowLayoutAttr(val ctx: UserInfoVipPrivateView) : Function1<DivAttr, Unit> {
    override fun invoke(it: DivAttr) {
        it.flexDirectionRow()
        it.alignItemsCenter()
        // A value of 0 means no width has been measured yet, so no minimum is set. After a
        // 120-wide frame, the row stays at least 120 wide.
        if (ctx.maxContentWidth > 0) {
            it.minWidth(ctx.maxContentWidth)
        }
        it.justifyContentFlexEnd()
        it.alignSelfCenter()
    }
}
