/*
 * Styles the small status label and picks its text from the same availability and equip checks
 * that PendantAttr uses for its status code.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextAttr
import theme.ThemeColors

class StatusTextAttr(
    private val view: AnchorRightsView
) : Function1<TextAttr, Unit> {
    override fun invoke(attr: TextAttr) {
        attr.fontWeight500()
        attr.fontSize(10.0f)
        attr.color(ThemeColors.statusTextColor())
        // A null avatarDecorations defaults both values to 0, which selects the first branch.
        val available = view.attr.avatarDecorations?.available ?: 0
        val equipStatus = view.attr.avatarDecorations?.equipStatus ?: 0
        // Branch order matters: unavailability wins over any equipStatus, then equipStatus 1 is
        // separated from every other value, matching statuses 0, 2 and 1 in PendantAttr.
        when {
            available == 0 -> attr.text("")
            equipStatus == 1 -> attr.text("")
            else -> attr.text("")
        }
    }
}
