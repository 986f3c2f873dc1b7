/*
 * Sets up the error view: full-size layout through the shared NetworkErrorAttrBlock, then the
 * reload event bound to this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.view.status.NetworkErrorView

internal class NetworkErrorViewBlock(
    private val page: UserHomePage
) : (NetworkErrorView) -> Unit {

    override fun invoke(networkErrorView: NetworkErrorView) {
        networkErrorView.attr(NetworkErrorAttrBlock)
        networkErrorView.event(NetworkErrorEventBlock(page))
    }
}
