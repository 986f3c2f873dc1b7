/*
 * Styles a container, then adds a conditional pair of branches. When PrivilegeCondition holds,
 * PrivilegeVifBranch shows the next level's count; otherwise PrivilegeVelseBranch shows the
 * current count.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView

internal class PrivilegeBlock(private val view: UserInfoVipPrivateView) : Function1<DivView, Unit> {
    override fun invoke(container: DivView) {
        container.attr(PrivilegeBlockStyle)
        container.vif(PrivilegeCondition(view), PrivilegeVifBranch(view))
        // velse is added right after vif on the same container so that it pairs with that
        // condition.
        container.velse(PrivilegeVelseBranch(view))
    }
}
