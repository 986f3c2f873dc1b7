/*
 * Stretches the network error view to fill its parent by absolute positioning, with all four edges
 * at 0.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.zaltatro.kuikly.pages.lanren.view.status.NetworkErrorViewAttr

/**
 * Declared as an object because it holds no state, so a single instance serves every use.
 */
internal object NetworkErrorAttrBlock : (NetworkErrorViewAttr) -> Unit {

    override fun invoke(attr: NetworkErrorViewAttr) {
        attr.positionAbsolute()
        attr.left(0f)
        attr.right(0f)
        attr.bottom(0f)
        attr.top(0f)
    }
}
