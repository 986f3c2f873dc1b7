/*
 * Copies the page's activity list into the activities view attributes and triggers that view's
 * position reset when the page asks for one.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.activities.VipActivitiesViewAttr

internal class ActivitiesViewAttrBuilder(
    private val ctx: VipPage
) : (VipActivitiesViewAttr) -> Unit {
    override fun invoke(attr: VipActivitiesViewAttr) {
        // A null view model, model or activities data diffs against an empty list instead.
        attr.activites.diffUpdate(with(ctx) { viewModel?.vipPageModel2?.activitiesData?.activities }
            .orEmpty())
        if (ctx.resetPositionCount > 0) attr.resetPositionHandler?.invoke()
    }
}
