/*
 * Applies ActivitiesViewAttrBuilder to an activities view, binding its attribute updates to the
 * given page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.vipPage.view.activities.VipActivitiesView

class ActivitiesViewBuilder(
    private val ctx: VipPage
) : (VipActivitiesView) -> Unit {
    override fun invoke(activitiesView: VipActivitiesView) {
        activitiesView.attr(ActivitiesViewAttrBuilder(ctx))
    }
}
