/*
 * Builds the row: styles it from the view, adds the conditional privilege block and a trailing
 * label, then makes the row clickable.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

internal class PrivilegeRow(private val view: UserInfoVipPrivateView) : Function1<DivView, Unit> {
    override fun invoke(container: DivView) {
        container.attr(PrivilegeRowStyle(view))

        container.View(PrivilegeBlock(view))

        container.Text(SecondEmptyLabel)
        // The click is attached to the row container rather than to any single child.
        container.event(PrivilegeEvent(view))
    }
}
