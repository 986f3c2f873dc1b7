/*
 * Applies NetworkErrorAttrBlock to the error view's attributes and passes the page through, so the
 * retry handler can reload it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView

class NetworkErrorViewBlock(
    private val ctx: LabelHomePage
) : (NetworkErrorView) -> Unit {
    override fun invoke(view: NetworkErrorView) {
        view.attr(NetworkErrorAttrBlock(ctx))
    }
}
