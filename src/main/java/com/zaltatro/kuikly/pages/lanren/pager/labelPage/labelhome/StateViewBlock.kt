/*
 * Lays out the page's state area by applying StateViewAttr and then adding conditional children
 * whose conditions read the page's state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.directives.velseif
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView

class StateViewBlock(
    private val ctx: LabelHomePage
) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(StateViewAttr)
        view.vif(StateVifCondition(ctx), StateVifBlock(ctx))
        // The first vif stands alone, while this vif starts a second chain, so the no-data and
        // network-error branches are considered only when ItemVifCondition is false.
        view.vif(ItemVifCondition(ctx), ItemListVifBuilder(ctx))
        view.velseif(NoDataCondition(ctx), NoDataElseBranch)
        view.velseif(IsNetworkErrorCondition(ctx), NetworkErrorElseBranch(ctx))
    }
}
