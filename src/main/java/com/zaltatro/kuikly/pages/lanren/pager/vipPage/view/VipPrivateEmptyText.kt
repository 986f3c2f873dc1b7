/*
 * Builds a text view whose only setup is applying the shared empty-text attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage.view

import com.tencent.kuikly.core.views.TextView

object VipPrivateEmptyText : Function1<TextView, Unit> {
    override fun invoke(it: TextView) {
        it.attr(VipPrivateEmptyTextAttr)
    }
}
