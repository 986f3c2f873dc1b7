/*
 * Applies NoDynamicBottomDividerAttr, the lower divider of the empty-state row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivView

val NoDynamicBottomDivider: DivView.() -> Unit = {
    attr {
        NoDynamicBottomDividerAttr()
    }
}
