/*
 * Styles the status label in the primary theme color and picks its text from the user's VIP flag
 * and the decoration state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.tencent.kuikly.core.views.TextAttr
import sn.ThemeColors

internal class AnchorRightsViewBody1_4_4_3_2_1(private val ctx: AnchorRightsView) : Function1<TextAttr, Unit> {
    override fun invoke(it: TextAttr) {
        it.fontWeight500()
        it.fontSize(10f)
        it.color(ThemeColors.primaryColor())
        // Missing decorations count as 0, which fails the available check below.
        val available = (ctx.attr.bgDecorations?.available) ?: 0
        val equipStatus = (ctx.attr.bgDecorations?.equipStatus) ?: 0
        // For example, a VIP with available 1 sees 佩戴成功 if equipStatus is 1 and 点击佩戴 for any other
        // value; a null UserManager gives 获取权益.
        if (UserManager.getInstance()?.isVip == true && available != 0) {
            if (equipStatus == 1) {
                it.text("佩戴成功")
            } else {
                it.text("点击佩戴")
            }
        } else {
            it.text("获取权益")
        }
    }
}
