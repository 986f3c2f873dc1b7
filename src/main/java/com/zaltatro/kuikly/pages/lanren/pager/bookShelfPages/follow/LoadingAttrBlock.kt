/*
 * Styles the loading view so it takes the remaining space along its parent's main axis and centers
 * both itself and its content.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LoadingViewAttr

internal object LoadingAttrBlock: (LoadingViewAttr) -> Unit {
    override fun invoke(attr: LoadingViewAttr) {
        attr.flex(1F)
        attr.alignSelfCenter()
        attr.justifyContentCenter()
    }
}
