/*
 * Lays out the error view at the full page view height with centered content, and wires retry to
 * RetryLoadAction, which reruns the page's data load.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorViewAttr2

internal class NetworkErrorAttr(private val page: LabelHomePage) : (NetworkErrorViewAttr2) -> Unit {
    override fun invoke(attr: NetworkErrorViewAttr2) {
        attr.flex(1f)
        attr.height(attr.pagerData.pageViewHeight)
        attr.justifyContentCenter()
        attr.alignItemsCenter()
        attr.onRetry(RetryLoadAction(page))
    }
}
