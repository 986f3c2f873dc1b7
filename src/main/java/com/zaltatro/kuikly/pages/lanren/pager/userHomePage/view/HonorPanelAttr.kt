/*
 * Fixed 303 by 381 column panel; overflow(true) clips its children to these bounds.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.DivAttr

internal object HonorPanelAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.width(303f)
        attr.height(381f)
        attr.flexDirectionColumn()
        attr.overflow(true)
    }
}
