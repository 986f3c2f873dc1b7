/*
 * Applies NoDynamicDividerAttr, the upper divider of the empty-state row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivView

val NoDynamicDivider: DivView.() -> Unit = {
    attr {
        NoDynamicDividerAttr()
    }
}
