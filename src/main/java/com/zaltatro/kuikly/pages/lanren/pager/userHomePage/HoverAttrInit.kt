/*
 * Anchors a hover view to the top, left and right edges of its parent and calls overflow(false) on
 * it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage

import com.tencent.kuikly.core.views.HoverAttr

internal object HoverAttrInit : (HoverAttr) -> Unit {
    override fun invoke(attr: HoverAttr) {
        // bottom is left at its default
        attr.absolutePosition(top = 0f, left = 0f, right = 0f)
        attr.overflow(false)
    }
}
