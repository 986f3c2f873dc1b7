/*
 * Builds the honor row: styling, a text from header, a conditional block, then the latest-honor
 * badge when header has honors.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

internal class HonorRow(private val header: UserHeaderView) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(HonorRowAttr)
        view.Text(HonorRowText(header))

        view.vif(
            HonorRowLeftCondition(header),
            HonorRowLeftElse(header)
        )

        // This check guards LatestHonorCondition, whose first() would throw on an empty
        // firstPageHonors list.
        view.vif({
            header.attr.firstPageHonors.isNotEmpty()
        }, LatestHonorCondition(header))
    }
}
