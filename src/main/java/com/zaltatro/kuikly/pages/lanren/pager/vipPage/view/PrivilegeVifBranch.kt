/*
 * Holds the branch shown when the current level has privilege 0 and the next level has more, for
 * example nextPrivilege 3; it stacks three labels, with the next level's count in the middle.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Text

internal class PrivilegeVifBranch(private val view: UserInfoVipPrivateView) : Function1<ConditionView, Unit> {
    override fun invoke(`if`: ConditionView) {
        `if`.Text(EmptyPrivilegeLabel)
        `if`.Text(NextPrivilegeCountLabel(view))
        `if`.Text(EmptyLabel)
    }
}
