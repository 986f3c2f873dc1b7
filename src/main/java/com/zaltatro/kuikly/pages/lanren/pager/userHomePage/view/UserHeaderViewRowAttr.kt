/*
 * Lays out a horizontal row placed 16 below the preceding content, packed at the start and
 * centered on the cross axis. It also calls applySpacing(12f) on the row.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.common.applySpacing
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.views.DivAttr

internal object UserHeaderViewRowAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
        attr.marginTop(16f)
        attr.applySpacing(12f)
        attr.justifyContentFlexStart()
        attr.alignItems(FlexAlign.CENTER)
    }
}
