/*
 * Pins the loading view absolutely at zero offset on all four sides, so it covers its whole
 * parent.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingViewAttr

internal object LoadingViewAttrBlock : (LoadingViewAttr) -> Unit {
    override fun invoke(self: LoadingViewAttr) {
        self.positionAbsolute()
        self.left(0f)
        self.top(0f)
        self.right(0f)
        self.bottom(0f)
        self.flex(1f)
    }
}
