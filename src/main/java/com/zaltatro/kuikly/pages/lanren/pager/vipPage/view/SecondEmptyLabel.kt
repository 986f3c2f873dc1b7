/*
 * Applies SecondEmptyLabelStyle to the text view that PrivilegeRow places after the privilege
 * block.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.TextView

internal object SecondEmptyLabel : Function1<TextView, Unit> {
    override fun invoke(label: TextView) {
        label.attr(SecondEmptyLabelStyle)
    }
}
