/*
 * Configures a loading view by applying the shared LoadingViewAttrBlock to its attributes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingView

internal object LoadingViewBlock : (LoadingView) -> Unit {
    override fun invoke(self: LoadingView) {
        self.attr(LoadingViewAttrBlock)
    }
}
