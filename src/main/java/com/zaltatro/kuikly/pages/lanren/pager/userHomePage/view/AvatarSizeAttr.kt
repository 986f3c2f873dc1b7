/*
 * Sizes the avatar box to 80 by 80, indented 16 from the left, centering its children.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

internal object AvatarSizeAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.width(80f)
        attr.height(80f)
        attr.marginLeft(16f)
        attr.allCenter()
    }
}
