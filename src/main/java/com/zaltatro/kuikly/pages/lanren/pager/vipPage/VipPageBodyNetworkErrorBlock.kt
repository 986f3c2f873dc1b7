/*
 * Builds the network error view by applying VipPageBodyNetworkErrorAttrBlock, passing the page
 * context on so that retry can reach it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorView

internal class VipPageBodyNetworkErrorBlock(private val ctx: VipPage) :
    Function1<NetworkErrorView, Unit> {
    override fun invoke(view: NetworkErrorView) {
        view.attr(VipPageBodyNetworkErrorAttrBlock(ctx))
    }
}
