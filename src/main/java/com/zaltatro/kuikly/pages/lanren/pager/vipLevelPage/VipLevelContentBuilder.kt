/*
 * Fills the full-page background layer. It adds one background image for each VIP level definition
 * through vforIndex, then the light PAG animation, which is shown only while its visibility
 * condition holds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage

import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView

internal class VipLevelContentBuilder(private val ctx: VipLevelPage) : Function1<DivView, Unit> {
    override fun invoke(wrapper: DivView) {
        wrapper.attr(BackgroundLayerAttr)
        wrapper.vforIndex(
            DefinitionListProvider(ctx),
            VipLevelDefinitionItemBuilder(ctx)
        )

        wrapper.vif(
            LightPagVisibilityCondition(ctx),
            LightPagConditionBuilder(ctx)
        )
    }
}
