/*
 * Pins a bar 3 units high to the left, right and bottom edges of its parent, with its content
 * centred.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.DivAttr

internal object DividerAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        // top is left at its default
        attr.absolutePosition(left = 0f, bottom = 0f, right = 0f)
        attr.height(3f)
        attr.allCenter()
    }
}
