/*
 * Renders the first entry of firstPageHonors as a LatestHonorView.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.View

internal class LatestHonorCondition(private val header: UserHeaderView) : (ConditionView) -> Unit {
    override fun invoke(condition: ConditionView) {
        // first() throws on an empty list; HonorRow adds this only when the list is non-empty.
        val latestHonor = header.attr.firstPageHonors.first()
        condition.View(LatestHonorView(header, latestHonor))
    }
}
