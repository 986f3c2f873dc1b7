/*
 * Holds the fallback branch, shown when PrivilegeCondition is false, as with privilege 2, or with
 * privilege 0 and nextPrivilege 0; it holds one current count label.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Text

internal class PrivilegeVelseBranch(private val view: UserInfoVipPrivateView) : Function1<ConditionView, Unit> {
    override fun invoke(`else`: ConditionView) {
        `else`.Text(PrivilegeCountLabel(view))
    }
}
