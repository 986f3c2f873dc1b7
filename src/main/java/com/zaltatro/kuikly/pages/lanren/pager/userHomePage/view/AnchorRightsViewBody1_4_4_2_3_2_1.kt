/*
 * When the rule icon is clicked, passes the view's decorations and rule to the bridge module's
 * applyDecorations.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.tencent.kuikly.core.base.event.ClickParams

internal class AnchorRightsViewBody1_4_4_2_3_2_1(private val ctx: AnchorRightsView) : Function1<ClickParams, Unit> {
    /**
     * Both values are nullable; if either is null the click does nothing.
     */
    override fun invoke(it: ClickParams) {
        (ctx.attr.bgDecorations)?.let { decorations ->
            ctx.bgRule?.let { rule ->
                PageContextHelper.getBridgeModule(ctx).applyDecorations(decorations, rule)
            }
        }
    }
}
