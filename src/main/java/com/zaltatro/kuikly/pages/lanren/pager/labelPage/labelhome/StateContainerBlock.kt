/*
 * Wraps the page's state-dependent content in a plain container View, which StateViewBlock builds
 * for the same page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

class StateContainerBlock(
    private val ctx: LabelHomePage
) : (ConditionView) -> Unit {
    override fun invoke(view: ConditionView) {
        view.View(StateViewBlock(ctx))
    }
}
