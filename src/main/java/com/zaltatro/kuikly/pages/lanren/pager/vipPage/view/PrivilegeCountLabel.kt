/*
 * Wraps the owning view in a new PrivilegeCountStyle for each label, so the label's text reads
 * that view's current level.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.TextView

internal class PrivilegeCountLabel(private val view: UserInfoVipPrivateView) : Function1<TextView, Unit> {
    override fun invoke(label: TextView) {
        label.attr(PrivilegeCountStyle(view))
    }
}
