/*
 * Builds the loading view by applying VipPageBodyLoadingAlignBlock to its attributes, which
 * centers its children.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView

internal object VipPageBodyLoadingBlock : Function1<LoadingView, Unit> {
    override fun invoke(view: LoadingView) {
        view.attr(VipPageBodyLoadingAlignBlock)
    }
}
