/*
 * Builds the empty-state row: a divider, a hint text and a second divider, placed side by side by
 * the row direction set in NoDynamicViewAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View

val NoDynamicContent: DivView.() -> Unit = {

    attr {
        NoDynamicViewAttr()
    }

    View {
        NoDynamicDivider()
    }
    Text {
        NoDynamicEmptyText()
    }
    View {
        NoDynamicBottomDivider()
    }

}
