/*
 * Network error view attributes: centers the content and sets the retry callback to
 * VipPageBodyRetryAction, which reloads through the shared VipPage.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NetworkErrorViewAttr2

internal class VipPageBodyNetworkErrorAttrBlock(private val ctx: VipPage) :
    Function1<NetworkErrorViewAttr2, Unit> {
    override fun invoke(attr: NetworkErrorViewAttr2) {
        attr.alignItemsCenter()

        attr.onRetry(VipPageBodyRetryAction(ctx))
    }
}
