/*
 * Lays out the background decoration row as a centered horizontal row with 41 of right padding. It
 * also attaches a reporting element whose status comes from the user's VIP state and the
 * decoration's availability and equip state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.views.DivAttr

/**
 * 背景装饰行属性，附带 dtElement 上报
 */
internal class RightsBgRow(private val ctx: AnchorRightsView) : (DivAttr) -> Unit {
    override fun invoke(divAttr: DivAttr) {
        with(divAttr) {
            flexDirectionRow()
            allCenter()
            paddingRight(41f)
            // 0：非 VIP 或装饰不可用；1：可用未装备；2：已装备
            val status = if (UserManager.instance?.isVip() == true && (ctx.attr.bgDecorations?.available ?: 0) != 0) {
                if (ctx.attr.bgDecorations?.equipStatus == 1) 2 else 1
            } else {
                0
            }
            dtElement(RightsBgDtElement(status, ctx))
        }
    }
}
