/*
 * Applies NetworkErrorAttr to a network error view, tying its layout and retry action to this
 * page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView

internal class NetworkErrorBuilder(private val page: LabelHomePage) : (NetworkErrorView) -> Unit {
    override fun invoke(networkError: NetworkErrorView) {
        networkError.attr(NetworkErrorAttr(page))
    }
}
