/*
 * Configures a LoadingView by applying the shared LoadingAttrBlock layout, and adds no events or
 * children.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView

internal object LoadingBlock: (LoadingView) -> Unit {
    override fun invoke(loadingView: LoadingView) {
        loadingView.attr(LoadingAttrBlock)
    }
}
