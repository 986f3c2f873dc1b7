/*
 * Builds the header row by applying row layout, then adding the title text followed by the rule
 * icon, so the icon sits to the right of the title.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.Text

class RightsHeaderRow(
    private val view: AnchorRightsView
) : Function1<DivView, Unit> {
    override fun invoke(parent: DivView) {
        parent.attr(RightsHeaderRowAttr)
        parent.Text(SpecialTitleText)
        parent.Image(RuleIcon(view))
    }
}
