/*
 * Fills a condition branch with the shared network error view, handing it a content builder bound
 * to this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.networkErrorView
import com.tencent.kuikly.core.directives.ConditionView

internal class LabelHomeVifBlock(private val page: LabelHomePage) : (ConditionView) -> Unit {
    override fun invoke(p1: ConditionView) {
        p1.networkErrorView(NetworkErrorContent(page))
    }
}
