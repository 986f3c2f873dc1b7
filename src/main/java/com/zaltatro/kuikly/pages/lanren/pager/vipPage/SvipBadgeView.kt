/*
 * Applies SvipBadgeAttr to a div view, giving it the badge strip styling.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.DivView

class SvipBadgeView(private val page: VipPage) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(SvipBadgeAttr(page))
    }
}
