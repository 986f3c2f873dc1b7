/*
 * Builds the anchor-rights section inside a conditional view, handing the shared UserHeaderView to
 * AnchorRightsContent so the content can read header state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.ConditionView

/**
 * AnchorRightsVif - 原 Vif 块
 */
internal class AnchorRightsVif(
    private val ctx: UserHeaderView
) : Function1<ConditionView, Unit> {
    override fun invoke(vif: ConditionView) {
        vif.AnchorRightsView(AnchorRightsContent(ctx))
    }
}
