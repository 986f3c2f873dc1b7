/*
 * Supplies the body of a conditional block by adding one View whose content
 * FilterPanelContentBuilder builds for the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class FilterPanelConditionBuilder(private val page: LabelHomePage) : (ConditionView) -> Unit {

    override fun invoke(it: ConditionView) {
        it.View(FilterPanelContentBuilder(page))
    }
}
