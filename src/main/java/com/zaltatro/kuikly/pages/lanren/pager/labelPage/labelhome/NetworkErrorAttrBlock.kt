/*
 * Styles the network error view with a 500f height and the theme's error background, and attaches
 * a retry handler that reloads the page's data as a refresh.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorViewAttr2
import theme.ThemeColors

class NetworkErrorAttrBlock(
    private val ctx: LabelHomePage
) : (NetworkErrorViewAttr2) -> Unit {
    override fun invoke(view: NetworkErrorViewAttr2) {
        view.height(500f)
        view.setBackgroundColor(ThemeColors.networkErrorBackground())
        view.onRetry(RetryLoadAction(ctx))
    }
}
