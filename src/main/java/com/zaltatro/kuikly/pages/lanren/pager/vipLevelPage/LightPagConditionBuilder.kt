/*
 * Content of the vif branch: while the visibility condition holds, it adds a PAG view that
 * LightPagViewAttrBuilder configures.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.PAG

internal class LightPagConditionBuilder(private val ctx: VipLevelPage) :
    Function1<ConditionView, Unit> {
    override fun invoke(vif: ConditionView) {
        vif.PAG(LightPagViewAttrBuilder(ctx))
    }
}
