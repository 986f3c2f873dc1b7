/*
 * Styles the given network error view as a padded card with rounded corners, side margins, a fixed
 * height and the theme's card background. Its retry action re-runs the page's initial data load.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView
import theme.ThemeColors

internal class LabelHomeErrorView(private val page: LabelHomePage) : (NetworkErrorView) -> Unit {
    override fun invoke(view: NetworkErrorView) {
        view.attr {
            flex(1f)
            padding(12f)
            height(500f)
            margin(left = 12f, right = 12f)
            borderRadius(10f)
            setBackgroundColor(ThemeColors.cardBackground())
            // Each retry calls page.callInitData() again, the same path the page uses to load its
            // first data.
            onRetry {
                page.callInitData()
            }
        }
    }
}
